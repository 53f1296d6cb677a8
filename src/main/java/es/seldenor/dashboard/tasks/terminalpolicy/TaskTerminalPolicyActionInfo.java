/*
 * Carries just the inherited task id, renamed through Jackson to "terminal_policy_id".
 */
package es.seldenor.dashboard.tasks.terminalpolicy;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskTerminalPolicyActionInfo extends TaskBase {
 
  @JsonProperty("terminal_policy_id")
  public String getId() {
    return id;
  }

}
