/*
 * Details of one pool as read from JSON: its states, required, present and free vcpus and vram,
 * priority, granularity, description, host list and the per-host and per-guest resource entries.
 * It has getters only, and no field has a default, so any absent key leaves its field null.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.PoolStatus;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoolInfo {

    private String pool_id;
    private PoolStatus current_state;
    private PoolStatus desired_state;
    private Long required_vcpus;
    private Long vcpus_present;
    private Long vcpus_free;
    private Long required_vram;
    private Long vram_present;
    private Long vram_free;
    /**
     * resources_hosts lists PoolHostInfo entries with each host's total and free figures, and
     * resources_guests lists PoolGuestInfo entries with each guest's vcpus and vram.
     */
    private List<PoolHostInfo> resources_hosts;
    private List<PoolGuestInfo> resources_guests;
    private Long priority;
    private Long granularity_vcpus;
    private Long granularity_vram;
    private String description;
    private List<String> host_list;

    public PoolInfo() {
    }

    public String getPool_id() {
        return pool_id;
    }

    /**
     * Returns the same current_state as getCurrent_state; because Jackson names properties after
     * getters, serializing this object writes that value under both state and current_state.
     */
    public PoolStatus getState() {
        return current_state;
    }

    public Long getRequired_vcpus() {
        return required_vcpus;
    }

    public Long getVcpus_present() {
        return vcpus_present;
    }

    public Long getVcpus_free() {
        return vcpus_free;
    }

    public Long getRequired_vram() {
        return required_vram;
    }

    public Long getVram_present() {
        return vram_present;
    }

    public Long getVram_free() {
        return vram_free;
    }

    public List<PoolHostInfo> getResources_hosts() {
        return resources_hosts;
    }

    public List<PoolGuestInfo> getResources_guests() {
        return resources_guests;
    }

    public PoolStatus getCurrent_state() {
        return current_state;
    }

    public PoolStatus getDesired_state() {
        return desired_state;
    }

    public Long getPriority() {
        return priority;
    }

    public Long getGranularity_vcpus() {
        return granularity_vcpus;
    }

    public Long getGranularity_vram() {
        return granularity_vram;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getHost_list() {
        return host_list;
    }
}
