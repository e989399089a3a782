/*
 * Signals an unknown or unusable operation handle; unchecked through PublishingException, offering
 * the four usual constructor forms.
 */
package eske.service.publishing.api;

public class InvalidOperationHandleException extends PublishingException {

	private static final long serialVersionUID = 1L;

	public InvalidOperationHandleException() {
		super();
	}

	public InvalidOperationHandleException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidOperationHandleException(String message) {
		super(message);
	}

	public InvalidOperationHandleException(Throwable cause) {
		super(cause);
	}

}
