/*
 * One host's contribution to a pool as read from JSON: the host id with total and free vcpus and
 * vram as Long values, each null when its key is absent, with getters only.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoolHostInfo {

    private Long vcpus_total;
    private Long vcpus_free;
    private String host_id;
    private Long vram_total;
    private Long vram_free;

    public PoolHostInfo() {
    }


    public Long getVcpus_total() {
        return vcpus_total;
    }

    public Long getVcpus_free() {
        return vcpus_free;
    }

    public String getHost_id() {
        return host_id;
    }

    public Long getVram_total() {
        return vram_total;
    }

    public Long getVram_free() {
        return vram_free;
    }
}
