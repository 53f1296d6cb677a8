/*
 * Desktop policy entry that carries only an id, read from desktop_policy_id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DesktopPolicy extends TreeBaseObject {
    public DesktopPolicy() {
        super();
    }

    public DesktopPolicy(String id) {
        super(id);
    }

    /**
     * Empty, so merging a fresh copy leaves the stored object unchanged.
     */
    public void update(DesktopPolicy value) {
        //No own fields to copy
    }

    /**
     * Reads and writes the inherited id under desktop_policy_id.
     */
    @Override
    @JsonProperty("desktop_policy_id")
    public String getId() {
        return id;
    }
}
