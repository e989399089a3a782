/*
 * Declares one factory method that builds a LogicalFile from its checksum details, size, format,
 * link, name and owning DatasetVersion.
 */
package eske.model.metadata.inventory.factory;

import eske.model.metadata.DataFormat;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.inventory.LogicalFile;

public interface LogicalFileFactory {
	
	public LogicalFile createLogicalFile(String checksum, String urn, String checksumType, DatasetVersion parent, String checksumValue, Long size, DataFormat format, String href, String name);
	
}
