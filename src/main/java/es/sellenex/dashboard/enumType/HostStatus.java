package es.sellenex.dashboard.enumType;

/**
 * There are six states; ordinal() runs from running at 0 to maintenance at 5.
 */
public enum HostStatus {

    running,
    stopped,
    unavailable,
    unknown,
    incompatible,
    maintenance

}
