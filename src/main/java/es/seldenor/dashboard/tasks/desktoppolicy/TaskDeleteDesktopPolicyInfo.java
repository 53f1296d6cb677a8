package es.seldenor.dashboard.tasks.desktoppolicy;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeleteDesktopPolicyInfo extends TaskBase {

    /**
     * Exposes the inherited id under the key desktop_policy_id.
     */
    @JsonProperty("desktop_policy_id")
    public String getId() {
        return id;
    }
}
