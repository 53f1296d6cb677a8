package es.sellenex.dashboard.enumType;

/**
 * Constant order sets ordinal(): pending is 0, success is 1, error is 2.
 */
public enum TaskResultType {

    pending,
    success,
    error

}
