package eske.model.metadata.dataaccess;

import eske.model.metadata.inventory.LogicalFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.safehaus.uuid.UUID;

/**
 * A stored copy of a logical file, reached through a data access capability.
 */
public interface FileAccessPoint {

	public UUID getIdentifier();

	public LogicalFile getLogicalFile();

	public DataAccessCapability getDataAccessCapability();

	/**
	 * @return the name of the stored file
	 */
	public String getFileName();

	/**
	 * @return where the copy is stored: the capability's base URI, the path and the file name
	 */
	public URI getAccessURI();

	/**
	 * @return the URI a client downloads the file from: the gateway's token download URL for a
	 * directly accessible file, otherwise the access URI
	 */
	public URI getDownloadURI();

	/**
	 * @return true when the copy is on a disk of the gateway (a "file" access URI), so the
	 * gateway streams it itself
	 */
	public boolean isDirectlyAccesible();

	/**
	 * @return the stored file on the gateway's disk
	 * @throws MalformedURLException if the access URI is not a URL
	 * @throws URISyntaxException if the access URI cannot be turned back into a URI
	 */
	public File getFile() throws MalformedURLException, URISyntaxException;

	/**
	 * @return true when a redirect to the download URI must carry an authorization token
	 */
	public boolean isTokenAccessRequired();

	/**
	 * @return true when a download script must add an authorization token to the download URI
	 */
	public boolean isScriptTokenAccessRequired();

}
