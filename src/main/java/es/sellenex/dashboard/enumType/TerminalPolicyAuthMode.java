package es.sellenex.dashboard.enumType;

/**
 * active_directory keeps its underscore, and name() returns it as written.
 */
public enum TerminalPolicyAuthMode {

    none,
    active_directory

}
