/*
 * Pool view that extends TaskBase. It carries the same settings as TaskCreatePool, adds
 * current_state and desired_state of type PoolStatus, and takes its identifier from the inherited
 * id. Apart from type, which defaults to pool_create and keeps a setter, every field here has only
 * a getter. description starts as an empty string and the rest start null.
 */
package es.seldenor.dashboard.tasks.pool;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.PoolStatus;
import es.sellenex.dashboard.tasks.TaskBase;

import java.util.List;

public class TaskCreatePoolInfo extends TaskBase {


	private String type = "pool_create";

	private String description = "";
    private List<String> host_list;
    private Long required_vcpus;
    private Long required_vram;
    private Long granularity_vcpus;
    private Long granularity_vram;
    private Long priority;
    private PoolStatus current_state;
    private PoolStatus desired_state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Without this annotation the key would be id, derived from the getter name.
     */
    @JsonProperty("pool_id")
    public String getId() {
        return id;
    }


    public String getDescription() {
        return description;
    }

    public List<String> getHost_list() {
        return host_list;
    }

    public Long getRequired_vcpus() {
        return required_vcpus;
    }

    public Long getRequired_vram() {
        return required_vram;
    }

    public Long getGranularity_vcpus() {
        return granularity_vcpus;
    }

    public Long getGranularity_vram() {
        return granularity_vram;
    }

    public Long getPriority() {
        return priority;
    }

    public PoolStatus getCurrent_state() {
        return current_state;
    }

    public PoolStatus getDesired_state() {
        return desired_state;
    }
}
