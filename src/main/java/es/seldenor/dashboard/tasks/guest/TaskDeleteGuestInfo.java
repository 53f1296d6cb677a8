/*
 * Read-side view that only renames the inherited task id to guest_id for JSON.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteGuestInfo extends TaskBase {
    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }
}
