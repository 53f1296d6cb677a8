/*
 * Read-only counterpart of the creation task, with getters only. It exposes the inherited id under
 * the JSON name volume_id, plus the primary and secondary disk ids and the image storage id.
 */
package es.seldenor.dashboard.tasks.volume;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCreateVolumeInfo extends TaskBase {

    private String secondary_disk_id;
    private String image_storage_id;
    private String primary_disk_id;

    @JsonProperty("volume_id")
    public String getId() {
        return id;
    }

    public String getSecondary_disk_id() {
        return secondary_disk_id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public String getPrimary_disk_id() {
        return primary_disk_id;
    }

}
