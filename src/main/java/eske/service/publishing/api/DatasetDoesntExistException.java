/*
 * Signals that a referenced dataset cannot be found; unchecked through PublishingException,
 * offering the four usual constructor forms.
 */
package eske.service.publishing.api;

public class DatasetDoesntExistException extends PublishingException {

	private static final long serialVersionUID = 1L;

	public DatasetDoesntExistException() {
		super();
	}

	public DatasetDoesntExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatasetDoesntExistException(String message) {
		super(message);
	}

	public DatasetDoesntExistException(Throwable cause) {
		super(cause);
	}

}
