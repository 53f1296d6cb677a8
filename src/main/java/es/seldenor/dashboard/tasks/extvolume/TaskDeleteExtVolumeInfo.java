package es.seldenor.dashboard.tasks.extvolume;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteExtVolumeInfo extends TaskBase {

    private String image_storage_id;

    /**
     * The inherited id appears in the JSON as volume_id.
     */
    @JsonProperty("volume_id")
    public String getId() {
        return id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

}
