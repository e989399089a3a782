package eske.model.metadata.inventory;

import eske.model.Gateway;
import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.ResourceType;
import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.utils.EqualsUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * A logical file: a resource of type {@link ResourceType#LOGICAL_FILE} belonging to a dataset
 * version.
 */
public class LogicalFileImpl extends ResourceImpl implements LogicalFile {

	private static final long serialVersionUID = 1L;

	/** the dataset version the file belongs to */
	private DatasetVersion datasetVersion;

	/** identifies the file across its versions */
	private String lineageIdentifier;

	/** identifies this version of the file */
	private String versionIdentifier;

	/** size in bytes */
	private Long size;

	private DataFormat dataFormat;

	private Set<ChecksumValue> checkSums = new HashSet<ChecksumValue>();

	private Set<FileAccessPoint> fileAccessPoints = new HashSet<FileAccessPoint>();

	private Set<Variable> variables = new HashSet<Variable>();

	/**
	 * For Hibernate.
	 */
	protected LogicalFileImpl() {
		super(ResourceType.LOGICAL_FILE, false);
	}

	/**
	 * @param identifier the new file's identifier
	 * @param persistentIdentifier value of the file's persistent identifier of type ID; none when null
	 * @param lineageIdentifier identifies the file across its versions
	 * @param versionIdentifier identifies this version of the file
	 * @param datasetVersion the dataset version the file belongs to
	 * @param name the file name
	 * @param size the size in bytes
	 * @param dataFormat the data format; may be null
	 */
	public LogicalFileImpl(UUID identifier, String persistentIdentifier, String lineageIdentifier,
			String versionIdentifier, DatasetVersion datasetVersion, String name, Long size, DataFormat dataFormat) {
		super(identifier, null, ResourceType.LOGICAL_FILE, name, persistentIdentifier);
		this.lineageIdentifier = lineageIdentifier;
		this.versionIdentifier = versionIdentifier;
		this.datasetVersion = datasetVersion;
		this.size = size;
		this.dataFormat = dataFormat;
	}

	public Dataset getDataset() {
		return datasetVersion.getDataset();
	}

	/**
	 * @return the gateway of the file's dataset
	 */
	@Override
	public Gateway getGateway() {
		return getDataset().getGateway();
	}

	public String getVersionIdentifier() {
		return versionIdentifier;
	}

	public Long getSize() {
		return size;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}

	public Collection<ChecksumValue> getCheckSums() {
		return Collections.unmodifiableSet(checkSums);
	}

	public void addCheckSum(ChecksumValue checkSum) {
		checkSums.add(checkSum);
	}

	/**
	 * @return an unmodifiable view of the file's access points
	 */
	public Set<FileAccessPoint> getFileAccessPoints() {
		return Collections.unmodifiableSet(fileAccessPoints);
	}

	/**
	 * Same as {@link #getFileAccessPoints()}.
	 */
	public Collection<FileAccessPoint> getAllFileAccessPoints() {
		return getFileAccessPoints();
	}

	public void addFileAccessPoint(FileAccessPoint fileAccessPoint) {
		fileAccessPoints.add(fileAccessPoint);
	}

	public boolean isAccessibleByApplication(DataAccessApplication application) {
		return getPreferedFileAccessPoint(application) != null;
	}

	/**
	 * Goes through the application's capability types in order of preference and returns the
	 * first access point whose capability has that type.
	 */
	public FileAccessPoint getPreferedFileAccessPoint(DataAccessApplication application) {
		for (DataAccessCapabilityType type : application.getDataAccessCapabilityTypes()) {
			for (FileAccessPoint fileAccessPoint : fileAccessPoints) {
				if (type.equals(fileAccessPoint.getDataAccessCapability().getType())) {
					return fileAccessPoint;
				}
			}
		}
		return null;
	}

	public void addVariable(Variable variable) {
		variables.add(variable);
	}

	public Variable findVariable(String name) {
		for (Variable variable : variables) {
			if (EqualsUtil.areEqual(variable.getName(), name)) {
				return variable;
			}
		}
		return null;
	}
}
