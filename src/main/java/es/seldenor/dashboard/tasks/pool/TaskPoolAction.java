/*
 * Payload whose type is fixed at pool_action, since type has no setter. It carries a pool_id and a
 * free-form action string. Neither is checked here, so any value, null included, passes through
 * unchanged.
 */
package es.seldenor.dashboard.tasks.pool;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskPoolAction extends TaskCreate {

    private String type = "pool_action";


    private String pool_id;

    private String action;

    public String getType() {
        return type;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
