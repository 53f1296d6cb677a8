package es.sellenex.dashboard.enumType;

/**
 * This vdi is not equal to DesktopPolicyDesktopProtocol.vdi, because they belong to different
 * enums.
 */
public enum TerminalPolicyDesktopProtocol {

    kiosk_spice,
    vdi

}
