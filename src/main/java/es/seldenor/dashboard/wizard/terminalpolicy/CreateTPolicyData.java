package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.wizard.WizardData;

/**
 * Holds the values the terminal policy wizard pages collect. Only terminalPolicyId and authMode
 * start as null. Every String field starts as "" and the protocol starts at kiosk_spice, so a
 * value no page sets reads back as "" or that default, never null.
 */
public class CreateTPolicyData extends WizardData{
	/**
	 * Null until the name page first fires. That page stores "" whenever the typed name is empty
	 * or already in use, so "" means there is no usable name.
	 */
	private String terminalPolicyId;
    private TerminalPolicyAuthMode authMode;
    /**
     * Protocol used when no page picks one.
     */
    private TerminalPolicyDesktopProtocol desktopProto = TerminalPolicyDesktopProtocol.kiosk_spice;
    private String adRealm = "";
    private String adServerIp = "";
    /**
     * Kept as text. Nothing here checks that it parses as a port number.
     */
    private String adServerPort = "";
    private String adProxyUser = "";
    private String adProxyPass = "";
    private String desktopPolicyDefault = "";
    private String desktopPolicyDefaultSpice = "";
    private String deskopPolicyAttr = "";
    private String ad_rdn_attr = "";

    public CreateTPolicyData (){
    }

    /**
     * @return the terminalPolicyId
     */
    public String getTerminalPolicyId() {
        return terminalPolicyId;
    }

    /**
     * @param terminalPolicyId the terminalPolicyId to set
     */
    public void setTerminalPolicyId(String terminalPolicyId) {
        this.terminalPolicyId = terminalPolicyId;
    }

    /**
     * @return the authMode
     */
    public TerminalPolicyAuthMode getAuthMode() {
        return authMode;
    }

    /**
     * @param authMode the authMode to set
     */
    public void setAuthMode(TerminalPolicyAuthMode authMode) {
        this.authMode = authMode;
    }

    /**
     * @return the desktopProto
     */
    public TerminalPolicyDesktopProtocol getDesktopProto() {
        return desktopProto;
    }

    /**
     * @param desktopProto the desktopProto to set
     */
    public void setDesktopProto(TerminalPolicyDesktopProtocol desktopProto) {
        // Passing null here drops the kiosk_spice default.
        this.desktopProto = desktopProto;
    }

    /**
     * @return the adRealm
     */
    public String getAdRealm() {
        return adRealm;
    }

    /**
     * @param adRealm the adRealm to set
     */
    public void setAdRealm(String adRealm) {
        // The setters store what they receive without checks. A null passed in replaces the ""
        // default, and the getter then returns null.
        this.adRealm = adRealm;
    }

    /**
     * @return the adServerIp
     */
    public String getAdServerIp() {
        return adServerIp;
    }

    /**
     * @param adServerIp the adServerIp to set
     */
    public void setAdServerIp(String adServerIp) {
        this.adServerIp = adServerIp;
    }

    /**
     * @return the adServerPort
     */
    public String getAdServerPort() {
        return adServerPort;
    }

    /**
     * @param adServerPort the adServerPort to set
     */
    public void setAdServerPort(String adServerPort) {
        this.adServerPort = adServerPort;
    }

    /**
     * @return the adProxyUser
     */
    public String getAdProxyUser() {
        return adProxyUser;
    }

    /**
     * @param adProxyUser the adProxyUser to set
     */
    public void setAdProxyUser(String adProxyUser) {
        this.adProxyUser = adProxyUser;
    }

    /**
     * @return the adProxyPass
     */
    public String getAdProxyPass() {
        return adProxyPass;
    }

    /**
     * @param adProxyPass the adProxyPass to set
     */
    public void setAdProxyPass(String adProxyPass) {
        this.adProxyPass = adProxyPass;
    }

    /**
     * @return the desktopPolicyDefault
     */
    public String getDesktopPolicyDefault() {
        return desktopPolicyDefault;
    }

    /**
     * @param desktopPolicyDefault the desktopPolicyDefault to set
     */
    public void setDesktopPolicyDefault(String desktopPolicyDefault) {
        this.desktopPolicyDefault = desktopPolicyDefault;
    }

    /**
     * @return the deskopPolicyAttr
     */
    public String getDeskopPolicyAttr() {
        return deskopPolicyAttr;
    }

    /**
     * @param deskopPolicyAttr the deskopPolicyAttr to set
     */
    public void setDeskopPolicyAttr(String deskopPolicyAttr) {
        this.deskopPolicyAttr = deskopPolicyAttr;
    }

    /**
     * @return the ad_rdn_attr
     */
    public String getAd_rdn_attr() {
        return ad_rdn_attr;
    }

    /**
     * @param ad_rdn_attr the ad_rdn_attr to set
     */
    public void setAd_rdn_attr(String ad_rdn_attr) {
        this.ad_rdn_attr = ad_rdn_attr;
    }

	/**
	 * @return the desktopPolicyDefaultSpice
	 */
	public String getDesktopPolicyDefaultSpice() {
		// Kept apart from desktopPolicyDefault; neither setter changes the other.
		return desktopPolicyDefaultSpice;
	}

	/**
	 * @param desktopPolicyDefaultSpice the desktopPolicyDefaultSpice to set
	 */
	public void setDesktopPolicyDefaultSpice(String desktopPolicyDefaultSpice) {
		this.desktopPolicyDefaultSpice = desktopPolicyDefaultSpice;
	}

}
