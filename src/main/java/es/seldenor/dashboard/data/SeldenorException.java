/*
 * Checked exception whose constructors only pass the message, cause and trace switches to
 * Exception, so callers must catch or declare it.
 */
package es.seldenor.dashboard.data;

public class SeldenorException extends Exception {

    public SeldenorException() {
    }

    public SeldenorException(String message) {
        super(message);
    }

    public SeldenorException(String message, Throwable cause) {
        super(message, cause);
    }

    public SeldenorException(Throwable cause) {
        super(cause);
    }

    /**
     * Per Throwable, enableSuppression false drops added suppressed exceptions and
     * writableStackTrace false leaves the stack trace empty.
     */
    public SeldenorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
