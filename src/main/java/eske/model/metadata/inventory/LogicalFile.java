package eske.model.metadata.inventory;

import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.Resource;
import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.FileAccessPoint;

import java.util.Collection;

/**
 * A file of a dataset version, independent of where copies of it are stored; each stored copy is
 * reached through a {@link FileAccessPoint}.
 */
public interface LogicalFile extends Resource {

	/**
	 * @return the identifier of this version of the file
	 */
	public String getVersionIdentifier();

	/**
	 * @return the size in bytes
	 */
	public Long getSize();

	/**
	 * @return the data format, or null if unknown
	 */
	public DataFormat getDataFormat();

	/**
	 * @return an unmodifiable view of the checksums
	 */
	public Collection<ChecksumValue> getCheckSums();

	/**
	 * @return the dataset of the dataset version the file belongs to
	 */
	public Dataset getDataset();

	/**
	 * @return an unmodifiable view of all access points of the file
	 */
	public Collection<FileAccessPoint> getAllFileAccessPoints();

	public void addFileAccessPoint(FileAccessPoint fileAccessPoint);

	/**
	 * @return true when the application can use one of the file's access points
	 */
	public boolean isAccessibleByApplication(DataAccessApplication application);

	/**
	 * Picks the access point for the capability type the application prefers most.
	 * 
	 * @return the access point, or null when the application can use none of them
	 */
	public FileAccessPoint getPreferedFileAccessPoint(DataAccessApplication application);

	/**
	 * Adds a variable contained in the file; a variable already present is not added twice.
	 */
	public void addVariable(Variable variable);

	/**
	 * @return the file's variable with the given name, or null
	 */
	public Variable findVariable(String name);

}
