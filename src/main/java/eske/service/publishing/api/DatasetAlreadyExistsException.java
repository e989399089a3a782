/*
 * Signals that a dataset being created already exists; unchecked through PublishingException, with
 * the four usual constructor forms.
 */
package eske.service.publishing.api;

public class DatasetAlreadyExistsException extends PublishingException {

	private static final long serialVersionUID = 1L;

	public DatasetAlreadyExistsException() {
		super();
	}

	public DatasetAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatasetAlreadyExistsException(String message) {
		super(message);
	}

	public DatasetAlreadyExistsException(Throwable cause) {
		super(cause);
	}

}
