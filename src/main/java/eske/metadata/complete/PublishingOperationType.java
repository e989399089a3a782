package eske.metadata.complete;

/**
 * <p>This class provides the different types of publishing operations
 * that are supported.</p>
 */
public enum PublishingOperationType {
	/**
	 * Represents an operation to create a dataset.
	 */
	CREATE_DATASET("CreateDataset"),
	
	/**
	 * Represents an operation to update a dataset.
	 */
	UPDATE_DATASET("UpdateDataset"),
	
	/**
	 * Represents an operation to change a publishing state.
	 */
	CHANGE_STATE("ChangeState");
	
	private PublishingOperationType(String name) {
    	// getName returns this string, which differs from the constant's name(). For example,
    	// CREATE_DATASET gives "CreateDataset".
    	this.name = name;		
	}
	
	/**
	 * The name of this publishing operation type.
	 */
	private final String name;
	
	/**
	 * Returns the name of this operation type.
	 * 
	 * @return The name of this operation type.
	 */
	public String getName() { return this.name; }
}
