package es.sellenex.dashboard.enumType;

/**
 * There are two constants, and values() returns active then inactive.
 */
public enum TerminalPolicyStatus {

    active,
    inactive

}
