/*
 * Read-side view of a copy task that mirrors TaskCopyGuest's destination fields. Here the
 * inherited id stands for the source guest.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCopyGuestInfo extends TaskBase {
    private String dst_guest_id;
    private String description;
    /**
     * Start empty rather than null, the same defaults as TaskCopyGuest.
     */
    private String dst_volume_id = "";
    private String dst_pool_id = "";

    /**
     * Unlike the sibling info classes, the inherited id is published as src_guest_id rather than
     * guest_id.
     */
    @JsonProperty("src_guest_id")
    public String getId() {
        return this.id;
    }

    public String getDst_guest_id() {
        return this.dst_guest_id;
    }

    public String getDescription() {
        return description;
    }

    public String getDst_volume_id() {
        return dst_volume_id;
    }

    public void setDst_volume_id(String dst_volume_id) {
        this.dst_volume_id = dst_volume_id;
    }

    public String getDst_pool_id() {
        return dst_pool_id;
    }

    public void setDst_pool_id(String dst_pool_id) {
        this.dst_pool_id = dst_pool_id;
    }

}
