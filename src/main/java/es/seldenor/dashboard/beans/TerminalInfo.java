/*
 * Mutable record of one terminal: its id, the id of its terminal policy and its last_access value,
 * kept as the raw string received with no parsing here.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminalInfo {
    private String terminal_id;
    private String terminal_policy_id;
    private String last_access;

    public TerminalInfo() {
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getTerminal_policy_id() {
        return terminal_policy_id;
    }

    public void setTerminal_policy_id(String terminal_policy_id) {
        this.terminal_policy_id = terminal_policy_id;
    }

    public String getLast_access() {
        return last_access;
    }

    public void setLast_access(String last_access) {
        this.last_access = last_access;
    }


    /**
     * Returns only terminal_id, so a terminal shown as text appears as its id, or null before one
     * is set.
     */
    @Override
    public String toString() {
        return terminal_id;
    }
}
