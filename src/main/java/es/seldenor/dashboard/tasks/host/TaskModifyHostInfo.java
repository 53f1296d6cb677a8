/*
 * Carries the details of a host modification task, including its desired state, and reports the
 * inherited id as host_id.
 */
package es.seldenor.dashboard.tasks.host;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.HostStatus;
import es.sellenex.dashboard.tasks.TaskBase;
import lombok.Getter;
import lombok.Setter;

@Getter
public class TaskModifyHostInfo extends TaskBase {
    /**
     * Unlike in the request classes, type here has a setter, so it can be replaced after
     * construction.
     */
    @Setter
    private String type = "host_modify";
    private String description = "";
    private String host_address = "";
    private String host_vdi_address = "";
    /**
     * Null until populated, while the string fields default to empty.
     */
    private Double cpu_overcommit;
    private Double ram_overcommit;
    private HostStatus desired_state;

    @JsonProperty("host_id")
    public String getId() {
        return id;
    }
}
