package eske.model.metadata;

import eske.model.GatewayImpl;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A persistent identifier of a resource: a typed value unique within the gateway.
 */
public interface PersistentIdentifier {

	public IdentifierType getIdentifierType();

	/**
	 * @return the identifier value.
	 */
	public String getPersistentIdentifier();

	/**
	 * @return the gateway of the identified resource.
	 */
	public GatewayImpl getGateway();

	/**
	 * @return the resource URI, the gateway name as authority followed by the identifier value.
	 * @throws URISyntaxException if the gateway name or value cannot form a URI.
	 */
	public URI getResouceURI() throws URISyntaxException;

	/**
	 * @return the identified resource.
	 */
	public ResourceImpl getTarget();

}
