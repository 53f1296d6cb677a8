package es.seldenor.dashboard.tasks.pool;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskDeletePoolInfo extends TaskBase {

    /**
     * The inherited id maps to the JSON key pool_id.
     */
    @JsonProperty("pool_id")
    public String getId() {
        return id;
    }

}
