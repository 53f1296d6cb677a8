/*
 * Tree node for one terminal policy carrying its status, which update copies from a fresher policy
 * without touching the id; JSON uses the key state for the status and terminal_policy_id for the
 * id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.TerminalPolicyStatus;

public class TerminalPolicy extends TreeBaseObject {

    private TerminalPolicyStatus status;

    public TerminalPolicy() {
    }

    public TerminalPolicy(String id) {
        super(id);
    }

    @JsonProperty("state")
    public TerminalPolicyStatus getStatus() {
        return status;
    }

    public void setStatus(TerminalPolicyStatus status) {
        this.status = status;
    }

    public void update(TerminalPolicy value) {
        this.status = value.getStatus();
    }

    @Override
    @JsonProperty("terminal_policy_id")
    public String getId() {
        return id;
    }
}
