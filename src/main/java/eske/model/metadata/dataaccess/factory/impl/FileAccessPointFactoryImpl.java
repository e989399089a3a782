/*
 * Checks its arguments and builds a FileAccessPointImpl, whose constructor works out the access
 * URI; nothing is attached, so the caller must add the access point to the logical file.
 */
package eske.model.metadata.dataaccess.factory.impl;

import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.LogicalFile;

import java.net.URI;

import org.springframework.util.Assert;

/**
 * Creates file access points, each with a new time-based identifier.
 */
public class FileAccessPointFactoryImpl implements FileAccessPointFactory {

	public FileAccessPoint createFileAccessPoint(LogicalFile logicalFile, URI path,
			DataAccessCapability dataAccessCapability, StorageType storageType) {
		Assert.notNull(logicalFile, "Logical file cannot be null");
		// FileAccessPointImpl uses this name as the last segment of the access URI, so a null or
		// blank name is stopped here with IllegalArgumentException.
		Assert.hasText(logicalFile.getName(), "Logical file must have a name");
		Assert.notNull(dataAccessCapability, "Data access capability cannot be null");
		Assert.notNull(storageType, "Storage type cannot be null");
		return new FileAccessPointImpl(logicalFile, dataAccessCapability, path, storageType);
	}

}
