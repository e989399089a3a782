package eske.model.metadata.inventory;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.RdfIdBuilder;

import java.util.Date;

/**
 * A standard name, published to the triple store in the namespace of its vocabulary.
 */
public class StandardNameImpl extends AbstractPersistableEntity implements StandardName, RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;
	private StandardNameType type;
	private Date dateUpdated;

	/**
	 * For Hibernate.
	 */
	protected StandardNameImpl() {
		super();
	}

	/**
	 * Creates a standard name with a new identifier.
	 */
	public StandardNameImpl(String name, StandardNameType type) {
		super(true);
		this.name = name;
		this.type = type;
		this.dateUpdated = new Date();
	}

	public String getName() {
		return name;
	}

	public StandardNameType getType() {
		return type;
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	/**
	 * The name itself, normalized to a valid local name; the vocabulary is given by the
	 * namespace (see RDF.getStandardNameNS). E.g. "air_temperature" stays "air_temperature".
	 */
	public String getRdfId() {
		return RdfIdBuilder.normalize(name);
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(type)).append(":").append(name).toString();
	}
}
