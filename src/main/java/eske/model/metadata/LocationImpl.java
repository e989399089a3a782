package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.utils.Epoch;

import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * A location keyword; equality is by identifier.
 */
public class LocationImpl extends AbstractPersistableEntity implements Location {

	private static final long serialVersionUID = 1L;

	private String name;

	private Taxonomy type;

	/**
	 * For Hibernate.
	 */
	protected LocationImpl() {
		super();
	}

	public LocationImpl(UUID identifier, String name, Taxonomy type) {
		super(identifier);
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Taxonomy getType() {
		return type;
	}

	/**
	 * Built from the taxonomy and the name: GCMD "North America" gives
	 * "location_gcmd_north_america".
	 */
	public String getRdfId() {
		String typedName = type == null ? name : new StringBuilder(type.name()).append('_').append(name).toString();
		return RdfIdBuilder.buildRdfId("Location", typedName);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
