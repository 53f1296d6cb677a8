/*
 * One guest's claim on a pool: its id plus vcpus and vram as Long values that stay null when
 * absent.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoolGuestInfo {

    private String guest_id;
    private Long vcpus;
    private Long vram;

    public PoolGuestInfo() {
    }

    public String getGuest_id() {
        return guest_id;
    }

    public Long getVcpus() {
        return vcpus;
    }

    public Long getVram() {
        return vram;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public void setVcpus(Long vcpus) {
        this.vcpus = vcpus;
    }

    public void setVram(Long vram) {
        this.vram = vram;
    }

    /**
     * Returns only the id, so text built from this object shows the guest id, or null before one
     * is set.
     */
    @Override
    public String toString() {
        return guest_id;
    }
}
