/*
 * Payload whose type starts as release_disk but, unlike the delete payloads, can be replaced
 * through setType. physical_disk_id is null until it is set.
 */
package es.seldenor.dashboard.tasks.physicaldisk;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskReleaseDisk extends TaskCreate {

    private String type = "release_disk";

    private String physical_disk_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhysical_disk_id() {
        return physical_disk_id;
    }

    public void setPhysical_disk_id(String physical_disk_id) {
        this.physical_disk_id = physical_disk_id;
    }
}
