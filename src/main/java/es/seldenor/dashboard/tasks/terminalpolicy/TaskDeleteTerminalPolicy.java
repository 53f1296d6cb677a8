/*
 * Request for deleting a terminal policy. It holds a fixed "tpolicy_delete" type plus the settable
 * id of the policy to remove, with no check that the id is present.
 */
package es.seldenor.dashboard.tasks.terminalpolicy;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskDeleteTerminalPolicy extends TaskCreate{
  private String type = "tpolicy_delete";
  private String terminal_policy_id;
  
  public String getType() {
    return type;
  }

  public String getTerminal_policy_id() {
    return terminal_policy_id;
  }

  public void setTerminal_policy_id(final String terminal_policy_id) {
    this.terminal_policy_id = terminal_policy_id;
  }

}
