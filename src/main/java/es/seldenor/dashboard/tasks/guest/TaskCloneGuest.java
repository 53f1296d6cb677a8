package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCloneGuest extends TaskCreate {
    /**
     * The task kind has no setter here. Callers only fill the ids and the description.
     */
    private String type = "guest_clone";

    private String guest_id;
    private String clone_id;
    private String description;
    /**
     * Starts as an empty string rather than null, so an unset pool still gives a non-null value.
     */
    private String pool_id = "";

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getClone_id() {
        return clone_id;
    }

    public void setClone_id(String clone_id) {
        this.clone_id = clone_id;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
