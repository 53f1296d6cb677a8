/*
 * Read-side view of an ISO change task: it exposes the inherited id as guest_id, the ISO entries
 * and the save flag. No setters exist here, so these values come only from code outside this
 * class.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

import java.util.ArrayList;
import java.util.List;

public class TaskChangeIsoGuestInfo extends TaskBase {

    /**
     * Kept as a Boolean object here, unlike the string form held by TaskChangeIsoGuest.
     */
    private Boolean save_change;
    private List<TaskCreateGuest.Iso> iso_list = new ArrayList<TaskCreateGuest.Iso>();

    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }

    public Boolean isSave_change() {
        return this.save_change;
    }

    public List<TaskCreateGuest.Iso> getIso_list() {
        return this.iso_list;
    }
  
}
