/*
 * Exposes the inherited scheduled-task id to JSON under the guest_id key by overriding its getter.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskGuestAction extends SchedTaskBase {
    @Override
    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }
}
