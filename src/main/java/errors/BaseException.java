/*
 * Checked exception base that carries only a message.
 */
package errors;

/**
 * Base of the app's own exceptions.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
