package eske.service.exceptions;

/**
 * A service was handed an object that does not pass its validator.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
