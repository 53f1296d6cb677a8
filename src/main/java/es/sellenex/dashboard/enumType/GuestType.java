package es.sellenex.dashboard.enumType;

/**
 * Constant order sets ordinal(): normal is 0 and clone is 3.
 */
public enum GuestType {

    normal,
    template,
    manager,
    clone

}
