/*
 * Extends TaskBase with a host_list string that has no setter, and writes the inherited id to JSON
 * as istorage_id rather than id.
 */
package es.seldenor.dashboard.tasks.imagestorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskModifyIStorageInfo extends TaskBase {

    private String host_list;


    @JsonProperty("istorage_id")
    public String getId() {
        return id;
    }

    public String getHost_list() {
        return host_list;
    }
}
