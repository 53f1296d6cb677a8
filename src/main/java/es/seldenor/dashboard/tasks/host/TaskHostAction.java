/*
 * Requests an action on a host, with type fixed to host_action and setters only for the host id
 * and the action.
 */
package es.seldenor.dashboard.tasks.host;

import es.sellenex.dashboard.tasks.TaskCreate;
import lombok.Getter;
import lombok.Setter;

@Getter
public class TaskHostAction extends TaskCreate {
    private String type="host_action";

    @Setter
    private String host_id;

    @Setter
    private String action;
}
