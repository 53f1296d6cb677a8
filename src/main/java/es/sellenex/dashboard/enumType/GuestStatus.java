package es.sellenex.dashboard.enumType;

/**
 * running_once keeps its underscore, and name() and valueOf use it as written.
 */
public enum GuestStatus {

    running,
    stopped,
    unknown,
    suspended,
    unassigned,
    paused,
    migrating,
    running_once

}
