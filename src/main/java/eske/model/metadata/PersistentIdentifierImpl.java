package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A persistent identifier held by a resource.
 */
public class PersistentIdentifierImpl extends AbstractPersistableEntity implements PersistentIdentifier {

	private static final long serialVersionUID = 1L;

	private String persistentIdentifier;

	private IdentifierType identifierType;

	/** the identified resource */
	private ResourceImpl target;

	protected PersistentIdentifierImpl() {
	}

	/**
	 * Creates an identifier not yet attached to a resource, e.g. for lookups.
	 */
	public PersistentIdentifierImpl(String persistentIdentifier, IdentifierType identifierType) {
		this(persistentIdentifier, identifierType, null);
	}

	public PersistentIdentifierImpl(String persistentIdentifier, IdentifierType identifierType, ResourceImpl target) {
		super(true);
		this.persistentIdentifier = persistentIdentifier;
		this.identifierType = identifierType;
		this.target = target;
	}

	public IdentifierType getIdentifierType() {
		return identifierType;
	}

	public String getPersistentIdentifier() {
		return persistentIdentifier;
	}

	public ResourceImpl getTarget() {
		return target;
	}

	/**
	 * @return the target's gateway, or null when there is no target or gateway.
	 */
	public GatewayImpl getGateway() {
		if (target == null) {
			return null;
		}
		return (GatewayImpl) target.getGateway();
	}

	/**
	 * @return "gatewayName:identifier" as an opaque URI; see {@link ResourceURI}.
	 * @throws URISyntaxException if the gateway name is not a valid URI scheme.
	 * @throws IllegalStateException if the identifier has no gateway.
	 */
	public URI getResouceURI() throws URISyntaxException {
		GatewayImpl gateway = getGateway();
		if (gateway == null) {
			throw new IllegalStateException("Persistent identifier " + persistentIdentifier + " has no gateway");
		}
		return new URI(gateway.getName(), persistentIdentifier, null);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(identifierType).append(":").append(persistentIdentifier).toString();
	}
}
