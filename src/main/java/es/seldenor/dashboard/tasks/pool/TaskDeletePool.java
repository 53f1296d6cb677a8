package es.seldenor.dashboard.tasks.pool;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeletePool extends TaskCreate {

    /**
     * Fixed task kind. Only pool_id can be set.
     */
    private String type = "pool_delete";


    private String pool_id;

    public String getType() {
        return type;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }
}
