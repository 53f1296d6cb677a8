package es.sellenex.dashboard.enumType;

/**
 * Constant order fixes ordinal(): active is 0, inactive is 1, up to unknown at 4.
 */
public enum PoolStatus {

    active,
    inactive,
    error,
    warning,
    unknown

}
