package eske.metadata.complete;

import eske.model.security.User;

import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * <p><code>AbstractPublishingOperation</code> represents a publishing operation that is being
 * performed.</p>
 * 
 * <p>This implementation
 * is thread-safe.</p>
 */
public abstract class AbstractPublishingOperation implements PublishingOperation {
	/** The user performing the task. */
	private User initiator;
	
	/** The operation description. */
	protected String description;
	
	/**
	 * This contains the UUID to refer to this publishing operation.
	 */
	private UUID uuidKey = UUIDGenerator.getInstance().generateRandomBasedUUID();
	
	/** The operation type. */
	private PublishingOperationType operationType = PublishingOperationType.CREATE_DATASET;
	
	/**
	 * Constructor to set who initiated this operation.
	 * 
	 * @param initiator The user initiating the operation.
	 * @param operationType The operation type
	 */
	public AbstractPublishingOperation(User initiator, PublishingOperationType operationType) {
		// A null initiator is rejected with IllegalArgumentException. The operation type is not
		// checked and may be null.
		Assert.notNull(initiator, "Cannot create a publishing operation with a null initiator.");
		this.initiator = initiator;
		// This assignment always replaces the field's default, even when null is passed.
		this.operationType = operationType;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#getKey()
	 */
	public String getKey() { return uuidKey.toString(); }
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#getInitiator()
	 */
	public User getInitiator() {
		return this.initiator;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#isRunning()
	 */
	public boolean isRunning() {
		// True when any task is running. An empty task list yields false.
		boolean result = false;
		for (PublishingTask task : getTasks()) {
			if (task.isRunning()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#isComplete()
	 */
	public boolean isComplete() {
		// True only when every task is complete. An empty task list also yields true.
		boolean result = true;
		for (PublishingTask task : getTasks()) {
			if (!task.isComplete()) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#getDescription()
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * @see eske.metadata.complete.PublishingOperation#getPublishingOperationType()
	 */
	public PublishingOperationType getPublishingOperationType() {
		return operationType;
	}
}
