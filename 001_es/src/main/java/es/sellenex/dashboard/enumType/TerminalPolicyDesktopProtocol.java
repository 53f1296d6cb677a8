/*
 * Lists the three terminal policy protocol constants: two kiosk variants and vdi.
 */
package es.sellenex.dashboard.enumType;

public enum TerminalPolicyDesktopProtocol{
    kiosk_rdp, 
    kiosk_spice,
    vdi
}
