/*
 * Carries one terminal policy as read by Jackson: its state, authentication mode, desktop
 * protocol, policy defaults, the terminals it covers and the ad_ connection settings. The class
 * has getters only, so no code here changes a value after it is read.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.enumType.TerminalPolicyStatus;

import java.util.List;

/**
 * Keys in the payload with no matching field are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TerminalPolicyInfo
{
	private String								terminal_policy_id;
	private TerminalPolicyStatus				state;
	private TerminalPolicyAuthMode				auth_mode;
	private String								desktop_policy_default;
	private List<TerminalInfo>					terminals;
	private String								desktop_policy_attr;
	/**
	 * Stays kiosk_spice when the payload omits desktop_proto; an explicit null in the payload
	 * replaces it.
	 */
	private TerminalPolicyDesktopProtocol		desktop_proto = TerminalPolicyDesktopProtocol.kiosk_spice;
	private String								ad_proxy_pass;
	private String								ad_server_ip;
	/**
	 * The port is kept as text, so no numeric range is checked here.
	 */
	private String								ad_server_port;
	private String								ad_proxy_user;
	private String								ad_realm;
	private String								ad_rdn_attr;
	
	public String getTerminal_policy_id() {
		return terminal_policy_id;
	}

	public TerminalPolicyStatus getState() {
		return state;
	}

	public TerminalPolicyAuthMode getAuth_mode() {
		return auth_mode;
	}

	public String getDesktop_policy_default() {
		return desktop_policy_default;
	}

	public List<TerminalInfo> getTerminals() {
		return terminals;
	}

	public String getDesktop_policy_attr() {
		return desktop_policy_attr;
	}

	public TerminalPolicyDesktopProtocol getDesktop_proto() {
		return desktop_proto;
	}

	public String getAd_proxy_pass() {
		return ad_proxy_pass;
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

	public String getAd_realm() {
		return ad_realm;
	}

	public String getAd_rdn_attr() {
		return ad_rdn_attr;
	}

	
}
