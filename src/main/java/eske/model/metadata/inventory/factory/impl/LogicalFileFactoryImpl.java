package eske.model.metadata.inventory.factory.impl;

import eske.model.metadata.DataFormat;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.inventory.ChecksumValue;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.metadata.inventory.factory.LogicalFileFactory;

import org.safehaus.uuid.UUIDGenerator;

/**
 * Creates logical files, each with a new time-based identifier, and adds them to their dataset
 * version.
 * <p>
 * The arguments are read in the order LocalScanner passes them: persistent identifier, lineage
 * identifier, version identifier, dataset version, file name, size, data format, then the
 * checksum algorithm and the checksum value. The interface's parameter names differ.
 */
public class LogicalFileFactoryImpl implements LogicalFileFactory {

	/**
	 * @param persistentIdentifier value of the file's persistent identifier of type ID; none when null
	 * @param lineageIdentifier identifies the file across its versions
	 * @param versionIdentifier identifies this version of the file
	 * @param parent the dataset version the file belongs to
	 * @param name the file name
	 * @param size the size in bytes
	 * @param format the data format; may be null
	 * @param checksumAlgorithm e.g. "MD5"; a checksum is added only when it and the value are given
	 * @param checksum the checksum value
	 */
	public LogicalFile createLogicalFile(String persistentIdentifier, String lineageIdentifier,
			String versionIdentifier, DatasetVersion parent, String name, Long size, DataFormat format,
			String checksumAlgorithm, String checksum) {
		LogicalFileImpl logicalFile = new LogicalFileImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(),
				persistentIdentifier, lineageIdentifier, versionIdentifier, parent, name, size, format);
		if (checksumAlgorithm != null && checksum != null) {
			logicalFile.addCheckSum(new ChecksumValue(checksumAlgorithm, checksum));
		}
		if (parent != null) {
			parent.addLogicalFile(logicalFile);
		}
		return logicalFile;
	}

}
