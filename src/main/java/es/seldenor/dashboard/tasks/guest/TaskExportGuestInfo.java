/*
 * Read-side view of an export task that exposes the inherited id as guest_id, plus the media
 * storage id and fvm_name.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskExportGuestInfo extends TaskBase {
    private String guest_id;
    private String media_storage_id;
    private String fvm_name = "";

    @JsonProperty("guest_id")
    public String getId() { return this.id; }

    public String getMedia_storage_id() { return media_storage_id; }

    public String getFvm_name() { return fvm_name; }
}
