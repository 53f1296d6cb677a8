package es.sellenex.dashboard.enumType;

/**
 * There is a single constant, so values() returns an array of length one.
 */
public enum DesktopPolicyDesktopProtocol {

    vdi

}
