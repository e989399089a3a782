package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;
import eske.model.Gateway;
import eske.model.metadata.inventory.LogicalFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A stored file access point. The file name is the logical file's name when the access point is
 * created, and the access URI is worked out at the same time.
 */
public class FileAccessPointImpl extends AbstractPersistableEntity implements FileAccessPoint {

	private static final long serialVersionUID = 1L;

	/**
	 * Path, below the gateway's base URL, of the controller that hands out directly accessible
	 * files (FileTokenDownloadController); it reads the parameter {@link #FILE_ACCESS_POINT_ID}.
	 */
	public static final String DOWNLOAD_PATH = "download/fileTokenDownload.htm";

	public static final String FILE_ACCESS_POINT_ID = "fileAccessPointId";

	private static final String FILE_SCHEME = "file";

	private LogicalFile logicalFile;
	private DataAccessCapability dataAccessCapability;
	private String fileName;
	private URI accessURI;
	private StorageType storageType;

	/**
	 * For Hibernate.
	 */
	protected FileAccessPointImpl() {
		super();
	}

	/**
	 * Creates an access point with a new identifier.
	 * 
	 * @param logicalFile the file; its name becomes the access point's file name
	 * @param dataAccessCapability the service that gives access
	 * @param path the directory below the capability's base URI
	 * @param storageType how long the copy is kept
	 * @throws IllegalArgumentException if the parts do not form a valid URI
	 */
	public FileAccessPointImpl(LogicalFile logicalFile, DataAccessCapability dataAccessCapability, URI path,
			StorageType storageType) {
		super(true);
		this.logicalFile = logicalFile;
		this.dataAccessCapability = dataAccessCapability;
		this.fileName = logicalFile.getName();
		this.storageType = storageType;
		this.accessURI = DataAccessCapabilityImpl.join(dataAccessCapability.getBaseURI(),
				new String[] { (path == null) ? null : path.toString(), encode(fileName) }, null, null);
	}

	public LogicalFile getLogicalFile() {
		return logicalFile;
	}

	public DataAccessCapability getDataAccessCapability() {
		return dataAccessCapability;
	}

	public String getFileName() {
		return fileName;
	}

	public StorageType getStorageType() {
		return storageType;
	}

	public URI getAccessURI() {
		return accessURI;
	}

	/**
	 * For a directly accessible file: the gateway's base URL followed by {@link #DOWNLOAD_PATH}
	 * and the access point's identifier, e.g.
	 * "http://host/gateway/download/fileTokenDownload.htm?fileAccessPointId=...". When the
	 * gateway has no base URL, and for all other files, the access URI.
	 */
	public URI getDownloadURI() {
		if (isDirectlyAccesible()) {
			Gateway gateway = logicalFile.getGateway();
			URL baseURL = (gateway == null) ? null : gateway.getBaseURL();
			if (baseURL != null) {
				StringBuilder downloadURI = new StringBuilder(baseURL.toString());
				if (downloadURI.charAt(downloadURI.length() - 1) != '/') {
					downloadURI.append('/');
				}
				downloadURI.append(DOWNLOAD_PATH).append('?').append(FILE_ACCESS_POINT_ID).append('=')
						.append(getIdentifier());
				return URI.create(downloadURI.toString());
			}
		}
		return accessURI;
	}

	public boolean isDirectlyAccesible() {
		return FILE_SCHEME.equalsIgnoreCase(accessURI.getScheme());
	}

	public File getFile() throws MalformedURLException, URISyntaxException {
		URL url = accessURI.toURL();
		return new File(url.toURI());
	}

	/**
	 * As the capability says.
	 */
	public boolean isTokenAccessRequired() {
		return dataAccessCapability.isTokenAccessRequired();
	}

	/**
	 * Always for directly accessible files, since the gateway's download controller checks a
	 * token on every request; otherwise as the capability says.
	 */
	public boolean isScriptTokenAccessRequired() {
		return isDirectlyAccesible() || isTokenAccessRequired();
	}

	/**
	 * Percent-encodes a file name for use as the last path segment; e.g. "a b.nc" gives
	 * "a%20b.nc".
	 */
	private static String encode(String fileName) {
		if (fileName == null) {
			return null;
		}
		try {
			return new URI(null, null, "./" + fileName, null, null).getRawPath().substring(2);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(accessURI);
	}
}
