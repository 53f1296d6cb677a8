package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskMigrateGuest extends TaskCreate {
    /**
     * Fixed task kind with no setter. Only guest_id and host_id are meant to be filled.
     */
    private String type = "guest_migrate";

    private String guest_id;
    private String host_id;

    public String getType() {
        return this.type;
    }
    public String getGuest_id() { return guest_id; }
    public void setGuest_id(String guest_id) { this.guest_id = guest_id; }

    public String getHost_id() { return host_id; }
    public void setHost_id(String host_id) { this.host_id = host_id; }
}
