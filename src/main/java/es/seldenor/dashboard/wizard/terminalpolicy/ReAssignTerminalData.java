/*
 * Holds the reassign wizard's state: the policy the terminals leave, the terminals being moved and
 * the target policy chosen on the page. Both ids start as empty strings and the list starts empty.
 * With an unset list, finish loops zero times and creates no task.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.TerminalInfo;

import java.util.ArrayList;
import java.util.List;

public class ReAssignTerminalData extends WizardData{

    private String old_terminal_policy_id = "";
    /**
     * Holds TerminalInfo objects. Each entry turns into one separate reassign task when the wizard
     * finishes.
     */
    private List<TerminalInfo> terminal_id = new ArrayList();
    private String new_terminal_policy_id = "";

    /**
     * @return the old_terminal_policy_id
     */
    public String getOld_terminal_policy_id() {
        return old_terminal_policy_id;
    }

    /**
     * @param old_terminal_policy_id the old_terminal_policy_id to set
     */
    public void setOld_terminal_policy_id(String old_terminal_policy_id) {
        this.old_terminal_policy_id = old_terminal_policy_id;
    }

    /**
     * @return the terminal_id
     */
    public List<TerminalInfo> getTerminal_id() {
        return terminal_id;
    }

    /**
     * @param terminal_id the terminal_id to set
     */
    public void setTerminal_id(List<TerminalInfo> terminal_id) {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear here.
        this.terminal_id = terminal_id;
    }

    /**
     * @return the new_terminal_policy_id
     */
    public String getNew_terminal_policy_id() {
        return new_terminal_policy_id;
    }

    /**
     * @param new_terminal_policy_id the new_terminal_policy_id to set
     */
    public void setNew_terminal_policy_id(String new_terminal_policy_id) {
        this.new_terminal_policy_id = new_terminal_policy_id;
    }
    
    
}
