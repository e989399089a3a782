package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.RDFresource;
import eske.utils.Epoch;

import java.util.Date;

/**
 * A named model grid on which model components can run; equality is by identifier.
 */
public class GridImpl extends AbstractPersistableEntity implements RDFresource {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * For Hibernate.
	 */
	protected GridImpl() {
		super();
	}

	/**
	 * Creates a grid with a new identifier.
	 */
	public GridImpl(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * "T42 gx1v3" gives "grid_t42_gx1v3".
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId("Grid", name);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
