/*
 * Read-only view of a deletion task that exposes the inherited id as the JSON property volume_id,
 * plus the image storage id.
 */
package es.seldenor.dashboard.tasks.volume;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteVolumeInfo extends TaskBase {

    private String image_storage_id;

    @JsonProperty("volume_id")
    public String getId() {
        return id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

}
