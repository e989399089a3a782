/*
 * Signals that a dataset could not be moved to the requested state; unchecked through
 * PublishingException, with the four usual constructor forms.
 */
package eske.service.publishing.api;

public class InvalidDatasetStateTransitionException extends
		PublishingException {

	private static final long serialVersionUID = 1L;

	public InvalidDatasetStateTransitionException() {
		super();
	}

	public InvalidDatasetStateTransitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidDatasetStateTransitionException(String message) {
		super(message);
	}

	public InvalidDatasetStateTransitionException(Throwable cause) {
		super(cause);
	}

}
