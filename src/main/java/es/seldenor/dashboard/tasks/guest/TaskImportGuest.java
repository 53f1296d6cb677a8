/*
 * Request payload with a guest_import type. It holds the target guest and pool, the fvm_name, the
 * image storage and volume ids, a media storage id and a preserve_uuid flag. All fields are plain
 * strings filled through setters.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskImportGuest extends TaskCreate {
    private String type = "guest_import";

    private String guest_id;
    private String pool_id;
    /**
     * Defaults to an empty string rather than null.
     */
    private String fvm_name = "";
    private String image_storage_id;
    private String volume_id;
    private String media_storage_id;
    /**
     * The flag is kept as text and defaults to "false", so callers pass "true" or "false" as
     * strings rather than a boolean.
     */
    private String preserve_uuid = "false";

    public String getGuest_id() { return guest_id; }
    public void setGuest_id(String guest_id) { this.guest_id = guest_id; }

    public String getPool_id() { return pool_id; }
    public void setPool_id(String pool_id) { this.pool_id = pool_id; }

    public String getFvm_name() { return fvm_name; }
    public void setFvm_name(String fvm_name) { this.fvm_name = fvm_name; }

    public String getImage_storage_id() { return image_storage_id; }
    public void setImage_storage_id(String image_storage_id) { this.image_storage_id = image_storage_id; }

    public String getVolume_id() { return volume_id; }
    public void setVolume_id(String volume_id) { this.volume_id = volume_id; }

    public String getMedia_storage_id() { return media_storage_id; }
    public void setMedia_storage_id(String media_storage_id) { this.media_storage_id = media_storage_id; }

    public String getPreserve_uuid() { return preserve_uuid; }
    public void setPreserve_uuid(String preserve_uuid) { this.preserve_uuid = preserve_uuid; }

    public String getType() {
        return this.type;
    }
    /**
     * The type can be overwritten, so guest_import is only the initial value.
     */
    public void setType(String type) { this.type = type; }
}
