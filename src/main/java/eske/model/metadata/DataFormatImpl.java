package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.utils.Epoch;

import java.util.Date;

/**
 * A distribution format of dataset files, e.g. "NetCDF"; equality is by identifier.
 */
public class DataFormatImpl extends AbstractPersistableEntity implements DataFormat {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	/**
	 * For Hibernate.
	 */
	protected DataFormatImpl() {
		super();
	}

	/**
	 * Creates a data format with a new identifier and no description.
	 */
	public DataFormatImpl(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * "NetCDF" gives "dataformat_netcdf".
	 */
	public String getRdfId() {
		return RdfIdBuilder.buildRdfId("DataFormat", name);
	}

	/**
	 * No update time is recorded, so the Epoch date is returned.
	 */
	public Date getDateUpdated() {
		return Epoch.getDate();
	}

}
