/*
 * Read-side view that exposes the inherited id as guest_id, with a settable device number.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskGuestInsertToolsInfo extends TaskBase {

    private String devnum;

    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }

    public String getDevnum() {
        return this.devnum;
    }

    public void setDevnum(String devnum) {
        this.devnum = devnum;
    }
}
