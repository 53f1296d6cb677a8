/*
 * Adds nothing to TaskBase except renaming the inherited id to image_storage_id in JSON.
 */
package es.seldenor.dashboard.tasks.imagestorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteIStorageInfo extends TaskBase {


    @JsonProperty("image_storage_id")
    public String getId() {
        return id;
    }
}
