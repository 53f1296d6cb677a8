package es.seldenor.dashboard.tasks.directstorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteDStorageInfo extends TaskBase {


    /**
     * The inherited id appears as direct_storage_id, matching TaskDeleteDStorage.
     */
    @JsonProperty("direct_storage_id")
    public String getId() {
        return id;
    }
}
