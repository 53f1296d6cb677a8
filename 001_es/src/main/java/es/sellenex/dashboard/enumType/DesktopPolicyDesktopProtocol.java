/*
 * Lists the two protocol constants, rdp and vdi, that a desktop policy can hold.
 */
package es.sellenex.dashboard.enumType;

public enum DesktopPolicyDesktopProtocol {
    rdp, 
    vdi
}
