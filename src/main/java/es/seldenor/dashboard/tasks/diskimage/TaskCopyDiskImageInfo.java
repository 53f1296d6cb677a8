package es.seldenor.dashboard.tasks.diskimage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCopyDiskImageInfo extends TaskBase {
    private String image_id;
    private String volume_id;
    private String image_storage_id;
    private String source_volume_id;

    /**
     * The inherited id is exposed as source_image_id. image_id below is a separate field, not the
     * task's id.
     */
    @JsonProperty("source_image_id")
    public String getId() {
        return this.id;
    }

    public String getImage_id() {
        return this.image_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public String getSource_volume_id() {
        return source_volume_id;
    }

}
