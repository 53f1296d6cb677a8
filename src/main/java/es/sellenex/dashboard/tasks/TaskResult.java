/*
 * Holds a task's outcome as status and message text, read through getters only.
 */
package es.sellenex.dashboard.tasks;

public class TaskResult {
    private String status;
    private String message;

    public TaskResult() {
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
