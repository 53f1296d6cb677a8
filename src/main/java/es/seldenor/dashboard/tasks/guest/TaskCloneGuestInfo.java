/*
 * Read-side view of a clone task that exposes the inherited id as guest_id, plus the clone id and
 * description. Neither field has a setter here.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCloneGuestInfo extends TaskBase {
    private String clone_id;
    private String description;

    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }

    public String getClone_id() {
        return this.clone_id;
    }

    public String getDescription() {
        return this.description;
    }
}
