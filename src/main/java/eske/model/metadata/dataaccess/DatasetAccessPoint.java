package eske.model.metadata.dataaccess;

import java.net.URI;

/**
 * A place where a dataset's files can be reached through a data access capability, e.g. a
 * directory on the gateway's disk.
 */
public interface DatasetAccessPoint {

	public DataAccessCapability getDataAccessCapability();

	/**
	 * @return the path below the capability's base URI
	 */
	public URI getPath();

	/**
	 * @return the full URI: the capability's base URI followed by the path (and query and
	 * fragment, when given)
	 */
	public URI getAccessURI();

}
