/*
 * Requests deletion of a host; type is host_delete and only host_id has a setter.
 */
package es.seldenor.dashboard.tasks.host;

import es.sellenex.dashboard.tasks.TaskCreate;
import lombok.Getter;
import lombok.Setter;

@Getter
public class TaskHostDelete extends TaskCreate {
    private String type="host_delete";

    @Setter
    private String host_id;
}
