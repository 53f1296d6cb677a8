package es.seldenor.dashboard.tasks.physicaldisk;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskReleaseDiskInfo extends TaskBase {


    /**
     * The inherited id is read and written under the JSON key physical_disk_id.
     */
    @JsonProperty("physical_disk_id")
    public String getId() {
        return id;
    }
}
