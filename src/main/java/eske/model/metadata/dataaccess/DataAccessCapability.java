package eske.model.metadata.dataaccess;

import java.net.URI;

/**
 * A data access service: a named endpoint of some capability type. The access URIs of the
 * access points that use it start with its base URI.
 */
public interface DataAccessCapability {

	public String getName();

	public DataAccessCapabilityType getType();

	public URI getBaseURI();

	/**
	 * @return true when the service only hands out files to requests carrying an authorization
	 * token of the gateway
	 */
	public boolean isTokenAccessRequired();

}
