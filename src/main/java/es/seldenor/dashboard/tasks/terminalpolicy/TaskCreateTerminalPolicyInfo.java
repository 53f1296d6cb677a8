/*
 * Read-only view of a terminal-policy create task. Its getters expose the same settings as the
 * create request, alongside the task id inherited from TaskBase. No setters exist, so apart from
 * desktop_proto, which defaults to kiosk_spice, each field stays null unless written by
 * reflection.
 */
package es.seldenor.dashboard.tasks.terminalpolicy;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.tasks.TaskBase;

public class TaskCreateTerminalPolicyInfo extends TaskBase {
  private TerminalPolicyAuthMode auth_mode;
  private TerminalPolicyDesktopProtocol desktop_proto = TerminalPolicyDesktopProtocol.kiosk_spice;
  private String ad_server_ip;
  private String ad_server_port;
  private String ad_proxy_user;
  private String ad_proxy_pass;
  private String ad_realm; 
  private String desktop_policy_attr;     
  private String desktop_policy_default;  
  private String ad_rdn_attr;
  
  /**
   * Renames the inherited id for Jackson so it appears under "terminal_policy_id", matching the
   * field name used by the request classes.
   */
  @JsonProperty("terminal_policy_id")
  public String getId() {
    return id;
  }

  public TerminalPolicyAuthMode getAuth_mode() {
    return auth_mode;
  }

  public TerminalPolicyDesktopProtocol getDesktop_proto() {
    return desktop_proto;
  }

  public String getAd_server_ip() {
    return ad_server_ip;
  }

  public String getAd_server_port() {
    return ad_server_port;
  }

  public String getAd_proxy_user() {
    return ad_proxy_user;
  }

  public String getAd_proxy_pass() {
    return ad_proxy_pass;
  }

  public String getAd_realm() {
    return ad_realm;
  }

  public String getDesktop_policy_attr() {
    return desktop_policy_attr;
  }

  public String getDesktop_policy_default() {
    return desktop_policy_default;
  }

  public String getAd_rdn_attr() {
    return ad_rdn_attr;
  }

}
