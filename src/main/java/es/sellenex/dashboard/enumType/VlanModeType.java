package es.sellenex.dashboard.enumType;

/**
 * none is an ordinary constant, distinct from a null reference.
 */
public enum VlanModeType {

    none,
    access,
    trunk

}
