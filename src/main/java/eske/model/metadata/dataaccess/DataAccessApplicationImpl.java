package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A stored data access application.
 */
public class DataAccessApplicationImpl extends AbstractPersistableEntity implements DataAccessApplication {

	private static final long serialVersionUID = 1L;

	private String name;

	/** most preferred first */
	private List<DataAccessCapabilityType> dataAccessCapabilityTypes = new ArrayList<DataAccessCapabilityType>();

	/**
	 * For Hibernate.
	 */
	protected DataAccessApplicationImpl() {
		super();
	}

	/**
	 * Creates an application with a new identifier.
	 * 
	 * @param dataAccessCapabilityTypes the types the application can use, most preferred first
	 */
	public DataAccessApplicationImpl(String name, List<DataAccessCapabilityType> dataAccessCapabilityTypes) {
		super(true);
		this.name = name;
		this.dataAccessCapabilityTypes.addAll(dataAccessCapabilityTypes);
	}

	public String getName() {
		return name;
	}

	public List<DataAccessCapabilityType> getDataAccessCapabilityTypes() {
		return Collections.unmodifiableList(dataAccessCapabilityTypes);
	}

	@Override
	public String toString() {
		return name;
	}
}
