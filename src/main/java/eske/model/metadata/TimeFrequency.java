package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

/**
 * Sampling frequency of a dataset's data, e.g. "mon" or "day"; equality is by identifier.
 */
public class TimeFrequency extends AbstractPersistableEntity implements RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * For Hibernate.
	 */
	protected TimeFrequency() {
		super();
	}

	/**
	 * Creates a time frequency with a new identifier.
	 */
	public TimeFrequency(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * "mon" gives "timefrequency_mon", the id the DRS ontology uses.
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId("TimeFrequency", name);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

	public String toString() {
		return new StringBuilder("TimeFrequency: id=").append(getIdentifier()).append(" name=").append(name).toString();
	}

}
