package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.RdfIdBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

/**
 * A stored data access capability, published to the triple store as a data service.
 */
public class DataAccessCapabilityImpl extends AbstractPersistableEntity implements DataAccessCapability, RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private DataAccessCapabilityType type;
	private URI baseURI;
	private boolean tokenAccessRequired;
	private Date dateUpdated;

	/**
	 * For Hibernate.
	 */
	protected DataAccessCapabilityImpl() {
		super();
	}

	/**
	 * Creates a capability with a new identifier; no token access is required.
	 * 
	 * @param description may be null
	 */
	public DataAccessCapabilityImpl(String name, URI baseURI, DataAccessCapabilityType type, String description) {
		super(true);
		this.name = name;
		this.baseURI = baseURI;
		this.type = type;
		this.description = description;
		this.dateUpdated = new Date();
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public DataAccessCapabilityType getType() {
		return type;
	}

	public URI getBaseURI() {
		return baseURI;
	}

	public boolean isTokenAccessRequired() {
		return tokenAccessRequired;
	}

	public void setTokenAccessRequired(boolean tokenAccessRequired) {
		this.tokenAccessRequired = tokenAccessRequired;
		this.dateUpdated = new Date();
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	/**
	 * Built from the class name and the identifier, since names need not be unique.
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId(getClass(), String.valueOf(getIdentifier()));
	}

	/**
	 * Appends path parts to a base URI without doubling or dropping the '/' between them; e.g.
	 * "file:///" and "/data/a" give "file:///data/a". Empty and null parts are skipped.
	 * 
	 * @param base the base URI
	 * @param rawParts parts already in URI (percent-encoded) form
	 * @param query appended after '?' unless null or empty
	 * @param fragment appended after '#' unless null or empty
	 * @throws IllegalArgumentException if the result is not a valid URI
	 */
	static URI join(URI base, String[] rawParts, String query, String fragment) {
		StringBuilder uri = new StringBuilder(base.toString());
		for (String part : rawParts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			boolean endsWithSlash = uri.length() > 0 && uri.charAt(uri.length() - 1) == '/';
			boolean startsWithSlash = part.charAt(0) == '/';
			if (endsWithSlash && startsWithSlash) {
				uri.append(part.substring(1));
			} else if (!endsWithSlash && !startsWithSlash) {
				uri.append('/').append(part);
			} else {
				uri.append(part);
			}
		}
		if (query != null && query.length() > 0) {
			uri.append('?').append(query);
		}
		if (fragment != null && fragment.length() > 0) {
			uri.append('#').append(fragment);
		}
		try {
			return new URI(uri.toString());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(name)).append(" (").append(type).append(") ").append(baseURI).toString();
	}
}
