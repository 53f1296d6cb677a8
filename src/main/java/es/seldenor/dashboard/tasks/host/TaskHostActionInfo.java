/*
 * Reports the inherited id of a host action task under the JSON key host_id and adds no other
 * fields.
 */
package es.seldenor.dashboard.tasks.host;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskHostActionInfo extends TaskBase {
    @JsonProperty("host_id")
    public String getId() {
        return id;
    }
}
