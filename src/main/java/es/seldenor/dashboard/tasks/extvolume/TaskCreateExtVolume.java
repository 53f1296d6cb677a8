package es.seldenor.dashboard.tasks.extvolume;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateExtVolume extends TaskCreate {

    /**
     * Default task kind, serialized through getType. A caller may replace it with setType before
     * sending.
     */
    private String type = "evolume_create";
    private String volume_id;
    /**
     * Has no default, so it stays null unless a caller sets it.
     */
    private String mount_point;
    private String image_storage_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getMount_point() {
        return mount_point;
    }

    public void setMount_point(String mount_point) {
        this.mount_point = mount_point;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }
}
