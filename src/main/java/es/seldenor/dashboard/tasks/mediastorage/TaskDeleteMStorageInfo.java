/*
 * Adds no state to TaskBase; it only renames the inherited id to media_storage_id in JSON.
 */
package es.seldenor.dashboard.tasks.mediastorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteMStorageInfo extends TaskBase {

    @JsonProperty("media_storage_id")
    public String getId() {
        return id;
    }
}
