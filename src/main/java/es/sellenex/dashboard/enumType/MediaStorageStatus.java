package es.sellenex.dashboard.enumType;

/**
 * The order is error, disabled, ok, unknown, and compareTo follows this order.
 */
public enum MediaStorageStatus {

    error,
    disabled,
    ok,
    unknown

}
