/*
 * Mutable record of one guest's place on a host: its guest and pool ids and its vcpus and vram
 * figures, held as Double. Unknown JSON keys are ignored, and any key left out leaves its field
 * null.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HostGuestInfo {
    private String guest_id;
    private String pool_id;
    private Double vcpus;
    private Double vram;

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public Double getVcpus() {
        return vcpus;
    }

    public void setVcpus(Double vcpus) {
        this.vcpus = vcpus;
    }

    public Double getVram() {
        return vram;
    }

    public void setVram(Double vram) {
        this.vram = vram;
    }
}
