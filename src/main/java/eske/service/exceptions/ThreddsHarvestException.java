/*
 * Unchecked exception for harvest failures; the message constructors put a fixed header line
 * before the text, while the cause-only constructor takes the cause's message.
 */
package eske.service.exceptions;

public class ThreddsHarvestException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public ThreddsHarvestException() { }
	
	public ThreddsHarvestException(String message) {
		super("THREDD catalog translation exception:\n" + message);
	}

	public ThreddsHarvestException(String message, Throwable cause) {
		super("THREDD catalog translation exception:\n" + message, cause);
	}

	public ThreddsHarvestException(Throwable cause) {
		super(cause);
	}
}
