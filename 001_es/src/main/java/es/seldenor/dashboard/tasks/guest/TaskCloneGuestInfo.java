/*
 * Read-only view of a guest clone task: the inherited task fields plus clone id, description and
 * copy_uuid, which starts as an empty string.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCloneGuestInfo extends TaskBase {

    private String    clone_id;
    private String    description;
    private String    copy_uuid;

    public TaskCloneGuestInfo() {
        super();
        this.copy_uuid = "";
    }

    /**
     * Jackson reads and writes the inherited id under the name guest_id instead of id.
     */
    @JsonProperty("guest_id")
    public String getId() {
        return id;
    }

    public String getClone_id() {
        return clone_id;
    }

    public String getDescription() {
        return description;
    }

    public String getCopy_uuid() { return copy_uuid; }
}
