/*
 * Request payload naming a source guest, a destination guest, a description and an optional
 * destination volume and pool, with a fixed type of guest_copy. Setters fill the fields, and
 * getters expose them for serialization.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCopyGuest extends TaskCreate {
    /**
     * Has no setter, so the type always reads guest_copy.
     */
    private String type = "guest_copy";

    private String src_guest_id;
    private String dst_guest_id;
    private String description;
    /**
     * Volume and pool start as empty strings, not null, so an unset destination still reads as ""
     * through its getter.
     */
    private String dst_volume_id = "";
    private String dst_pool_id = "";

    public String getSrc_guest_id() {
        return src_guest_id;
    }

    public void setSrc_guest_id(String src_guest_id) {
        this.src_guest_id = src_guest_id;
    }

    public String getDst_guest_id() {
        return dst_guest_id;
    }

    public void setDst_guest_id(String dst_guest_id) {
        this.dst_guest_id = dst_guest_id;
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

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
