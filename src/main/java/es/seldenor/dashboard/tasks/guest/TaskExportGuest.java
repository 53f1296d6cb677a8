/*
 * Request payload with a guest_export type, a guest id, a media storage id and an optional
 * fvm_name. The payload is assembled through setters.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskExportGuest extends TaskCreate {
    private String type = "guest_export";

    private String guest_id;
    private String media_storage_id;
    /**
     * Defaults to an empty string, so an unset name reads as "".
     */
    private String fvm_name = "";

    public String getGuest_id() { return guest_id; }
    public void setGuest_id(String guest_id) { this.guest_id = guest_id; }

    public String getMedia_storage_id() { return media_storage_id; }
    public void setMedia_storage_id(String media_storage_id) { this.media_storage_id = media_storage_id; }

    public String getFvm_name() { return fvm_name; }
    public void setFvm_name(String fvm_name) { this.fvm_name = fvm_name; }

    public String getType() {
        return this.type;
    }
    /**
     * Unlike most task payloads here, the type can be overwritten, so the guest_export default
     * holds only until setType is called.
     */
    public void setType(String type) { this.type = type; }
}
