package es.seldenor.dashboard.tasks.extvolume;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteExtVolume extends TaskCreate {

    /**
     * The task kind has no setter, so callers cannot change it. This differs from the create task.
     */
    private String type = "evolume_delete";
    private String image_storage_id;
    private String volume_id;

    public String getType() {
        return type;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }
}
