package es.sellenex.dashboard.enumType;

/**
 * The order is broken, unknown, ok, degraded, and ordinal() and compareTo follow it.
 */
public enum VolumeStatus {

    broken,
    unknown,
    ok,
    degraded

}
