package eske.model.metadata.dataaccess.factory;

import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.inventory.LogicalFile;

import java.net.URI;

public interface FileAccessPointFactory {

	/**
	 * Creates a new access point to a copy of the logical file; the caller adds it to the file.
	 * Its access URI is the capability's base URI followed by the directory path and the
	 * logical file's name.
	 * 
	 * @param logicalFile the file
	 * @param path the directory below the capability's base URI
	 * @param dataAccessCapability the service that gives access
	 * @param storageType how long the copy is kept
	 */
	public FileAccessPoint createFileAccessPoint(LogicalFile logicalFile, URI path,
			DataAccessCapability dataAccessCapability, StorageType storageType);

}
