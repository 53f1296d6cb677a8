/*
 * Payload whose type is fixed at mstorage_delete, since there is no setter for it, plus a
 * media_storage_id that stays null until the caller sets it.
 */
package es.seldenor.dashboard.tasks.mediastorage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteMStorage extends TaskCreate {

    private String type = "mstorage_delete";

    private String media_storage_id;

    public String getType() {
        return type;
    }

    public String getMedia_storage_id() {
        return media_storage_id;
    }

    public void setMedia_storage_id(String media_storage_id) {
        this.media_storage_id = media_storage_id;
    }
}
