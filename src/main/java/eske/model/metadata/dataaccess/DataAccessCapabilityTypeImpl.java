package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;

/**
 * A stored data access capability type. Types are compared by identifier.
 */
public class DataAccessCapabilityTypeImpl extends AbstractPersistableEntity implements DataAccessCapabilityType {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * For Hibernate.
	 */
	protected DataAccessCapabilityTypeImpl() {
		super();
	}

	/**
	 * Creates a type with a new identifier.
	 */
	public DataAccessCapabilityTypeImpl(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
