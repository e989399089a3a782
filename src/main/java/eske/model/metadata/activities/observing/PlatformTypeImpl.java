package eske.model.metadata.activities.observing;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.model.metadata.RdfIdBuilder;
import eske.utils.Epoch;

import java.io.Serializable;
import java.util.Date;

/**
 * A platform type keyword. Equality is by identifier.
 */
public class PlatformTypeImpl extends AbstractPersistableEntity implements PlatformType, RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;
	private String longName;

	/**
	 * No argument constructor (for Hibernate).
	 */
	protected PlatformTypeImpl() {
		super();
	}

	/**
	 * Constructor creating a platform type.
	 */
	public PlatformTypeImpl(Serializable identifier, Serializable version, String name) {
		super(identifier, version);
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLongName() {
		return this.longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	/**
	 * The RDF id is derived from the name only.
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId("PlatformType", this.name);
	}

	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
