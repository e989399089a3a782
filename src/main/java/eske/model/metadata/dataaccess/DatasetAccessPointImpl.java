package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.Dataset;
import eske.model.metadata.RdfIdBuilder;

import java.net.URI;
import java.util.Date;

/**
 * A stored dataset access point, published to the triple store as a dataset access. The access
 * URI is worked out once, when the access point is created.
 */
public class DatasetAccessPointImpl extends AbstractPersistableEntity implements DatasetAccessPoint, RDFresource {

	private static final long serialVersionUID = 1L;

	/** the dataset reached through the access point */
	private Dataset dataset;
	private DataAccessCapability dataAccessCapability;
	private URI path;
	private URI accessURI;
	private Date dateUpdated;

	/**
	 * For Hibernate.
	 */
	protected DatasetAccessPointImpl() {
		super();
	}

	/**
	 * Creates an access point with a new identifier.
	 * 
	 * @param dataset the dataset reached through the access point
	 * @param dataAccessCapability the service that gives access
	 * @param path the path below the capability's base URI
	 * @param query query of the access URI; may be null or empty
	 * @param fragment fragment of the access URI; may be null or empty
	 * @throws IllegalArgumentException if the parts do not form a valid URI
	 */
	public DatasetAccessPointImpl(Dataset dataset, DataAccessCapability dataAccessCapability, URI path, URI query,
			URI fragment) {
		super(true);
		this.dataset = dataset;
		this.dataAccessCapability = dataAccessCapability;
		this.path = path;
		this.accessURI = DataAccessCapabilityImpl.join(dataAccessCapability.getBaseURI(),
				new String[] { (path == null) ? null : path.toString() },
				(query == null) ? null : query.toString(),
				(fragment == null) ? null : fragment.toString());
		this.dateUpdated = new Date();
	}

	public DataAccessCapability getDataAccessCapability() {
		return dataAccessCapability;
	}

	public URI getPath() {
		return path;
	}

	public URI getAccessURI() {
		return accessURI;
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	/**
	 * Built from the class name and the identifier.
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId(getClass(), String.valueOf(getIdentifier()));
	}

	@Override
	public String toString() {
		return String.valueOf(accessURI);
	}
}
