package eske.model.metadata.dataaccess;

/**
 * How long a stored copy of a file is kept.
 */
public enum StorageType {

	/** kept until removed on purpose */
	PERMANENT;

}
