package eske.metadata.complete;

import eske.exception.ApplicationException;

/**
 * <p>An exception that is thrown when an error occurs while performing
 * a publishing operation.</p>
 */
public class PublishingOperationException extends ApplicationException {
	/**
	 * A fixed serialVersionUID keeps the serialized form compatible as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor that accepts a description and a cause.
	 * 
	 * @param message The description of the exception.
	 * @param cause The exception that caused this exception.
	 */
	public PublishingOperationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor that accepts a description but no cause.
	 * 
	 * @param message The description of the exception.
	 */
	public PublishingOperationException(String message) {
		super(message);
	}
	
	/**
	 * Constructor that accepts a cause but no description.
	 * 
	 * @param cause The cause of the exception.
	 */
	public PublishingOperationException(Throwable cause) {
		// This is the form AbstractPublishingTask.execute uses to wrap any exception thrown by a
		// task's work.
		super(cause);
	}
}
