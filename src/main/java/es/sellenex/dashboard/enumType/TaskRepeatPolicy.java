package es.sellenex.dashboard.enumType;

/**
 * never is an ordinary constant, and a null field is a separate case.
 */
public enum TaskRepeatPolicy {

    never,
    daily,
    weekly,
    monthly

}
