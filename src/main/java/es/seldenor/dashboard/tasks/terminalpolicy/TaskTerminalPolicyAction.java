/*
 * Request that applies a named action to one terminal policy, with the fixed type
 * "tpolicy_action".
 */
package es.seldenor.dashboard.tasks.terminalpolicy;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskTerminalPolicyAction extends TaskCreate{
  private String type = "tpolicy_action";
  private String terminal_policy_id;
  /**
   * Free text with no list of allowed values here; whatever string is set is returned unchanged by
   * getAction.
   */
  private String action;
  
  public String getType() {
    return type;
  }

  public String getTerminal_policy_id() {
    return terminal_policy_id;
  }

  public void setTerminal_policy_id(final String terminal_policy_id) {
    this.terminal_policy_id = terminal_policy_id;
  }

  public String getAction() {
    return action;
  }

  public void setAction(final String action) {
    this.action = action;
  }
  
}
