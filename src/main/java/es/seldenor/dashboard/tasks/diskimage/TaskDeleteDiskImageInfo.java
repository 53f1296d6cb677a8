package es.seldenor.dashboard.tasks.diskimage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteDiskImageInfo extends TaskBase {

    private String image_storage_id;
    private String volume_id;

    /**
     * Jackson reads and writes the inherited id under the JSON key image_id instead of id.
     */
    @JsonProperty("image_id")
    public String getId() {
        return id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

}
