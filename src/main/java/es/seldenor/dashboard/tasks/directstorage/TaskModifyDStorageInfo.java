package es.seldenor.dashboard.tasks.directstorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskModifyDStorageInfo extends TaskBase {

    private String host_list;


    /**
     * Exposes the inherited id under the key dstorage_id.
     */
    @JsonProperty("dstorage_id")
    public String getId() {
        return id;
    }

    public String getHost_list() {
        return host_list;
    }
}
