/*
 * Request payload that carries a guest id, a list of TaskCreateGuest.Iso entries and a save flag
 * on top of TaskCreate. It is filled through setters and read back through getters, which a JSON
 * mapper can turn into the request body.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

import java.util.ArrayList;
import java.util.List;

public class TaskChangeIsoGuest extends TaskCreate {

    /**
     * Has no setter, so every instance reports the type guest_change_iso.
     */
    private String type = "guest_change_iso";

    public String getType() {
        return this.type;
    }

    private String guest_id;
    /**
     * Starts as an empty list, so the getter never returns null unless setIso_list is given null.
     */
    private List<TaskCreateGuest.Iso> iso_list = new ArrayList<TaskCreateGuest.Iso>();
    private String save_change;

    public String getGuest_id() {
        return this.guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public List<TaskCreateGuest.Iso> getIso_list() {
        return this.iso_list;
    }

    public void setIso_list(List<TaskCreateGuest.Iso> iso_list) {
        this.iso_list = iso_list;
    }

    public String getSave_change() {

        return this.save_change;
    }

    /**
     * The Boolean is stored as its text, so true becomes "true" and getSave_change returns a
     * String. A null argument throws NullPointerException from toString.
     */
    public void setSave_change(Boolean save_change) {

        this.save_change = save_change.toString();
    }
}
