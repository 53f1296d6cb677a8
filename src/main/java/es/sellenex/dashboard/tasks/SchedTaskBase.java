/*
 * Holds a scheduled task's record as a plain bean. Getters named after its snake_case fields
 * expose each value, and action is the only field with a setter. Unknown JSON properties are
 * ignored when Jackson reads it.
 */
package es.sellenex.dashboard.tasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.SchedTaskStatus;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SchedTaskBase {
    
    /**
     * Protected, unlike the other fields, so subclasses can read and set it directly.
     */
    protected String id;
    private SchedTaskStatus sched_state;
    private Long retries;
    private TaskRepeatPolicy repeat;
    private String task_id;
    private String expiration;
    private String when;
    private String action;
    private String result_msg;
    /**
     * Kept as a count separate from retries; nothing in this class compares or changes either of
     * them.
     */
    private Long current_try;

    public SchedTaskBase() {}

    public String getId() {
        return id;
    }

    public SchedTaskStatus getSched_state() {
        return sched_state;
    }

    public Long getRetries() {
        return retries;
    }

    public TaskRepeatPolicy getRepeat() {
        return repeat;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getWhen() {
        return when;
    }

    public String getAction() {
        return action;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public Long getCurrent_try() {
        return current_try;
    }


    public void setAction(String action) {
        this.action = action;
    }
}
