package es.sellenex.dashboard.enumType;

/**
 * There are three states; renaming one changes name() and what valueOf accepts.
 */
public enum SchedTaskStatus {

    active,
    inactive,
    running

}
