package es.seldenor.dashboard.tasks.diskimage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCreateDiskImageInfo extends TaskBase {

    private String volume_id;
    private String image_storage_id;
    private Long size_mb;

    /**
     * Exposes the inherited id under the key image_id.
     */
    @JsonProperty("image_id")
    public String getId() {
        return id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public Long getSize_mb() {
        return size_mb;
    }

}
