/*
 * Requests changes to a host's description, addresses, and CPU and RAM overcommit under type
 * host_modify, with setters for every field but type.
 */
package es.seldenor.dashboard.tasks.host;

import es.sellenex.dashboard.tasks.TaskCreate;
import lombok.Getter;
import lombok.Setter;

@Getter
public class TaskModifyHost extends TaskCreate {
    private String type="host_modify";
    @Setter
    private String host_id;
    @Setter
    private String description = "";
    @Setter
    private String host_address = "";
    @Setter
    private String host_vdi_address = "";
    /**
     * Left null when unset, unlike the empty-string defaults above.
     */
    @Setter
    private Double cpu_overcommit;
    @Setter
    private Double ram_overcommit;
}
