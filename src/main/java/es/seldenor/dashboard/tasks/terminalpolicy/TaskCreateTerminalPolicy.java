/*
 * Mutable holder for a terminal-policy create request. It carries the fixed task type
 * "tpolicy_create", the target policy id, an auth mode, a desktop protocol and a set of ad_
 * connection and desktop-policy settings. Callers fill it through the setters and read it back
 * through the getters. No method checks, converts or links fields, so any combination of values,
 * including nulls, is accepted.
 */
package es.seldenor.dashboard.tasks.terminalpolicy;

import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateTerminalPolicy extends TaskCreate{
  /**
   * This field has a getter but no setter, so every instance reports "tpolicy_create". That sets
   * it apart from the "tpolicy_modify", "tpolicy_delete" and "tpolicy_action" values of the
   * sibling request classes.
   */
  private String type = "tpolicy_create";
  private String terminal_policy_id;
  private TerminalPolicyAuthMode auth_mode;
  /**
   * Starts as kiosk_spice, so a request whose caller never sets a protocol still holds one.
   * setDesktop_proto replaces the value, and passing null leaves it null.
   */
  private TerminalPolicyDesktopProtocol desktop_proto = TerminalPolicyDesktopProtocol.kiosk_spice;
  private String ad_server_ip;
  /**
   * Kept as text with no parsing or range check, so a non-numeric port is stored unchanged.
   */
  private String ad_server_port;
  private String ad_proxy_user;
  /**
   * Held as a plain String and handed back as-is by getAd_proxy_pass.
   */
  private String ad_proxy_pass;
  private String ad_realm;    
  private String desktop_policy_attr;     
  private String desktop_policy_default;  
  private String ad_rdn_attr;
  
  public String getType() {
    return type;
  }

  public String getTerminal_policy_id() {
    return terminal_policy_id;
  }

  public void setTerminal_policy_id(final String terminal_policy_id) {
    this.terminal_policy_id = terminal_policy_id;
  }

  public TerminalPolicyAuthMode getAuth_mode() {
    return auth_mode;
  }

  public void setAuth_mode(final TerminalPolicyAuthMode auth_mode) {
    this.auth_mode = auth_mode;
  }

  public TerminalPolicyDesktopProtocol getDesktop_proto() {
    return desktop_proto;
  }

  public void setDesktop_proto(final TerminalPolicyDesktopProtocol desktop_proto) {
    this.desktop_proto = desktop_proto;
  }

  public String getAd_server_ip() {
    return ad_server_ip;
  }

  public void setAd_server_ip(final String ad_server_ip) {
    this.ad_server_ip = ad_server_ip;
  }

  public String getAd_server_port() {
    return ad_server_port;
  }

  public void setAd_server_port(final String ad_server_port) {
    this.ad_server_port = ad_server_port;
  }

  public String getAd_proxy_user() {
    return ad_proxy_user;
  }

  public void setAd_proxy_user(final String ad_proxy_user) {
    this.ad_proxy_user = ad_proxy_user;
  }

  public String getAd_proxy_pass() {
    return ad_proxy_pass;
  }

  public void setAd_proxy_pass(final String ad_proxy_pass) {
    this.ad_proxy_pass = ad_proxy_pass;
  }

  public String getAd_realm() {
    return ad_realm;
  }

  public void setAd_realm(final String ad_realm) {
    this.ad_realm = ad_realm;
  }

  public String getDesktop_policy_attr() {
    return desktop_policy_attr;
  }

  public void setDesktop_policy_attr(final String desktop_policy_attr) {
    this.desktop_policy_attr = desktop_policy_attr;
  }

  public String getDesktop_policy_default() {
    return desktop_policy_default;
  }

  public void setDesktop_policy_default(final String desktop_policy_default) {
    this.desktop_policy_default = desktop_policy_default;
  }

  public String getAd_rdn_attr() {
    return ad_rdn_attr;
  }

  public void setAd_rdn_attr(final String ad_rdn_attr) {
    this.ad_rdn_attr = ad_rdn_attr;
  }

}
