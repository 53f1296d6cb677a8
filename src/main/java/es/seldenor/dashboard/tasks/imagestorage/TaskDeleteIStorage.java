/*
 * Payload whose type is fixed at istorage_delete, since it has no setter, plus an image_storage_id
 * that stays null until the caller sets it.
 */
package es.seldenor.dashboard.tasks.imagestorage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteIStorage extends TaskCreate {

    private String type = "istorage_delete";

    private String image_storage_id;

    public String getType() {
        return type;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }
}
