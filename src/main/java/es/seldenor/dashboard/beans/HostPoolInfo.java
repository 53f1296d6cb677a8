/*
 * Per-pool share of one host's capacity as read from JSON: reserved and in-use vcpus and vram for
 * a pool id, with a setter for every field.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HostPoolInfo {
    private String pool_id;
    /**
     * The four figures start at 0.0, so a pool whose JSON omits one reads as zero rather than null
     * and can be unboxed or summed without a check; pool_id has no default and stays null.
     */
    private Double vcpus_reserved = 0.0;
    private Double vcpus_in_use = 0.0;
    private Double vram_reserved = 0.0;
    private Double vram_in_use = 0.0;



    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public Double getVcpus_reserved() {
        return vcpus_reserved;
    }

    public void setVcpus_reserved(Double vcpus_reserved) {
        this.vcpus_reserved = vcpus_reserved;
    }

    public Double getVcpus_in_use() {
        return vcpus_in_use;
    }

    public void setVcpus_in_use(Double vcpus_in_use) {
        this.vcpus_in_use = vcpus_in_use;
    }

    public Double getVram_reserved() {
        return vram_reserved;
    }

    public void setVram_reserved(Double vram_reserved) {
        this.vram_reserved = vram_reserved;
    }

    public Double getVram_in_use() {
        return vram_in_use;
    }

    public void setVram_in_use(Double vram_in_use) {
        this.vram_in_use = vram_in_use;
    }
}
