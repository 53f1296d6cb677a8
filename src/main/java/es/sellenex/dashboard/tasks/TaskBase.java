/*
 * Holds a plain task's record as a bean, like the scheduled variant but with a status, a result
 * type and an execution string in place of a repeat policy and times. Only action has a setter,
 * and unknown JSON properties are ignored by Jackson.
 */
package es.sellenex.dashboard.tasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.TaskResultType;
import es.sellenex.dashboard.enumType.TaskStatus;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TaskBase {

    protected String id;
    private TaskStatus state;
    private Long retries;
    private TaskResultType result;
    private String task_id;
    private String execution;
    private String action;
    private String result_msg;
    private Long current_try;

    public TaskBase() {
    }

    public TaskStatus getState() {
        return state;
    }

    public Long getRetries() {
        return retries;
    }

    public TaskResultType getResult() {
        return result;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getAction() {
        return action;
    }



    public void setAction(String action) {
        this.action = action;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public Long getCurrent_try() {
        return current_try;
    }

    public String getExecution() {
        return execution;
    }

    /**
     * Exposes id under the name object; the class has no getId.
     */
    public String getObject() {
        return id;
    }

}
