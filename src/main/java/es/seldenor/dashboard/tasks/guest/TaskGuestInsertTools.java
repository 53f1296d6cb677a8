/*
 * Request payload with a fixed guest_insert_tools type, a guest id and a device number.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskGuestInsertTools extends TaskCreate {

    /**
     * Final and without a setter, so the type always reads guest_insert_tools.
     */
    private final String type = "guest_insert_tools";

    private String guest_id;
    private String devnum;

    public String getType() {
        return type;
    }

    public String getGuest_id() {
        return this.guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getDevnum() {
        return this.devnum;
    }

    public void setDevnum(String devnum) {
        this.devnum = devnum;
    }
}
