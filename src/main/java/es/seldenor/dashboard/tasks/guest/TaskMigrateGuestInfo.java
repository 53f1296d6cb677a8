/*
 * Carries a guest migration task's target host_id and reports the inherited id as the JSON field
 * guest_id.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;
import lombok.Getter;

public class TaskMigrateGuestInfo extends TaskBase {
    @Getter
    private String host_id;

    @JsonProperty("guest_id")
    public String getId() {
        return id;
    }
}
