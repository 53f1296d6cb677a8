/*
 * Collects the scheduling fields used to create a task; the two time setters take a Joda DateTime
 * and store it as formatted text.
 */
package es.sellenex.dashboard.tasks;

import es.sellenex.dashboard.enumType.TaskRepeatPolicy;

import org.joda.time.DateTime;

/**
 * This class holds the scheduling information of a task:
 * when it runs, when it expires, its repeat policy and retries.
 */
public class TaskCreate {
    /**
     * Empty until setWhen or setExpiration is called, so the getters for these two never return
     * null.
     */
    private String when = "";
    private String expiration = "";
    private TaskRepeatPolicy repeat;
    private String retries;

    public TaskCreate() {
    }


    public String getWhen() {
        return when;
    }

    public void setWhen(DateTime when) {
        // Formats as four-digit year, month and day, then 24-hour time to the second; a null
        // argument throws NullPointerException.
        this.when = when.toString("YYYY-MM-dd HH:mm:ss"); 
    }

    public String getExpiration() {
        return expiration;
    }

    
    public void setExpiration(DateTime expiration) {
        this.expiration = expiration.toString("YYYY-MM-dd HH:mm:ss"); 
    }

    public TaskRepeatPolicy getRepeat() {
        return repeat;
    }

    public void setRepeat(TaskRepeatPolicy repeat) {
        this.repeat = repeat;
    }

    public String getRetries() {
        return retries;
    }

    public void setRetries(String retries) {
        this.retries = retries;
    }


}
