/*
 * Request payload with a fixed type of guest_delete and a single guest id.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteGuest extends TaskCreate {

    private String type = "guest_delete";

    private String guest_id;

    public String getType() {
        return this.type;
    }

    public String getGuest_id() {
        return this.guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }
}
