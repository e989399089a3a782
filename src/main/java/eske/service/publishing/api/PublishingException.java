/*
 * Unchecked base for the publishing exceptions, so callers are not forced to catch them; its
 * constructors mirror RuntimeException's four forms.
 */
package eske.service.publishing.api;

public class PublishingException extends RuntimeException {

	private static final long serialVersionUID = 9135709171648630014L;

	public PublishingException() {
		super();
	}

	public PublishingException(String message, Throwable cause) {
		super(message, cause);
	}

	public PublishingException(String message) {
		super(message);
	}

	public PublishingException(Throwable cause) {
		super(cause);
	}
}
