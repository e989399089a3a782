/*
 * Exposes the constructor's message, unchanged, as the user error message and keeps the given
 * cause.
 */
package eske.exception;

public class DescriptiveApplicationException extends ApplicationException {

    public DescriptiveApplicationException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public String getUserErrorMessage() {
        return this.getMessage();
    }

    private static final long serialVersionUID = 1L;

}
