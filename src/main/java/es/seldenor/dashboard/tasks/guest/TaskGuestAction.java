/*
 * Request payload with a guest_action type, a guest id and a free-text action string. No values
 * for the action are enforced here.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskGuestAction extends TaskCreate {
    private String type = "guest_action";

    private String guest_id;
    private String action;

    public String getType() {
        return this.type;
    }
    public String getGuest_id() { return guest_id; }
    public void setGuest_id(String guest_id) { this.guest_id = guest_id; }

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
}
