package es.seldenor.dashboard.tasks.directstorage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteDStorage extends TaskCreate {

    private String type = "dstorage_delete";

    /**
     * The key here is direct_storage_id, not dstorage_id as used by create and modify.
     */
    private String direct_storage_id;

    public String getType() {
        return type;
    }

    public String getDirect_storage_id() {
        return direct_storage_id;
    }

    public void setDirect_storage_id(String direct_storage_id) {
        this.direct_storage_id = direct_storage_id;
    }
}
