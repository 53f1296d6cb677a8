/*
 * Mutable pool request payload with the same fields and defaults as TaskCreatePool, except that
 * type defaults to pool_modify. pool_id, host_list and the five Long settings stay null until
 * their setters run. A null Long means unset, distinct from zero. The host list is kept by
 * reference, not copied, so edits the caller makes to that list afterwards are visible through
 * getHost_list.
 */
package es.seldenor.dashboard.tasks.pool;

import es.sellenex.dashboard.tasks.TaskCreate;

import java.util.List;

public class TaskModifyPool extends TaskCreate {

    private String type = "pool_modify";
    private String pool_id;
    /**
     * Starts as an empty string, so getDescription returns non-null unless setDescription is given
     * null.
     */
    private String description = "";
    private List<String> host_list;
    private Long required_vcpus;
    private Long required_vram;
    private Long granularity_vcpus;
    private Long granularity_vram;
    private Long priority;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getHost_list() {
        return host_list;
    }

    public void setHost_list(List<String> host_list) {
        this.host_list = host_list;
    }

    public Long getRequired_vcpus() {
        return required_vcpus;
    }

    public void setRequired_vcpus(Long required_vcpus) {
        this.required_vcpus = required_vcpus;
    }

    public Long getRequired_vram() {
        return required_vram;
    }

    public void setRequired_vram(Long required_vram) {
        this.required_vram = required_vram;
    }

    public Long getGranularity_vcpus() {
        return granularity_vcpus;
    }

    public void setGranularity_vcpus(Long granularity_vcpus) {
        this.granularity_vcpus = granularity_vcpus;
    }

    public Long getGranularity_vram() {
        return granularity_vram;
    }

    public void setGranularity_vram(Long granularity_vram) {
        this.granularity_vram = granularity_vram;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }
}
