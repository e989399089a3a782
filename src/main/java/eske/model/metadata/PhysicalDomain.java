package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

/**
 * Physical domain (realm) a dataset or model component covers, e.g. "Atmosphere"; equality is by
 * identifier.
 */
public class PhysicalDomain extends AbstractPersistableEntity implements RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * For Hibernate.
	 */
	protected PhysicalDomain() {
		super();
	}

	/**
	 * Creates a physical domain with a new identifier.
	 */
	public PhysicalDomain(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * "Sea Ice" gives "physicaldomain_sea_ice".
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId("PhysicalDomain", name);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
