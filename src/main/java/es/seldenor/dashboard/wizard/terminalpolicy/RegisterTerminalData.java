package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.wizard.WizardData;

/**
 * Wizard state for registering a terminal by MAC address under a terminal policy.
 */
public class RegisterTerminalData extends WizardData{

    /**
     * Fields start empty rather than null, so getters never return null before input.
     */
    private String terminal_policy_id = "";
    private String macAddress = "";

    /**
     * @return the terminal_policy_id
     */
    public String getTerminal_policy_id() {
        return terminal_policy_id;
    }

    /**
     * @param terminal_policy_id the terminal_policy_id to set
     */
    public void setTerminal_policy_id(String terminal_policy_id) {
        this.terminal_policy_id = terminal_policy_id;
    }

    /**
     * @return the macAddress
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * @param macAddress the macAddress to set
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
