package es.seldenor.dashboard.tasks.diskimage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateDiskImage extends TaskCreate {

    /**
     * Starts as image_create, but unlike the copy and delete tasks it has a setter.
     */
    private String type = "image_create";
    private String image_id;
    private String volume_id;
    private String image_storage_id;
    /**
     * Stays null until set; Long allows the value to be absent.
     */
    private Long size_mb;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }

    public Long getSize_mb() {
        return size_mb;
    }

    public void setSize_mb(Long size_mb) {
        this.size_mb = size_mb;
    }
}
