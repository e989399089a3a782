package eske.metadata.complete;

/**
 * <p>This enum defines the mode to use when performing an overwrite operation.</p>
 */
public enum OverwriteMode {
	/**
	 * Always update the metadata when writing a record.
	 */
	ALWAYS_UPDATE,
	
	/**
	 * Only update the metadata when writing a record if the
	 * provided metadata is different from what is already
	 * existing.
	 */
	UPDATE_IF_DIFFERENT,
	
	/**
	 * Ignore the new metadata if this record already exists.
	 */
	IGNORE_IF_EXISTING,
	
	/**
	 * Generate an exception if this record already exists.
	 */
	EXCEPTION;
}
