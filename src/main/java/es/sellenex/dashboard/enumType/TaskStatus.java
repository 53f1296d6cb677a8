package es.sellenex.dashboard.enumType;

/**
 * It shares the name pending with TaskResultType but is a separate type.
 */
public enum TaskStatus {

    pending,
    completed,
    running

}
