package eske.model.metadata.dataaccess;

import eske.model.AbstractPersistableEntity;

/**
 * A data node: a named server that holds data published through the gateway.
 */
public class DataNodeImpl extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * For Hibernate.
	 */
	protected DataNodeImpl() {
		super();
	}

	/**
	 * Creates a data node with a new identifier.
	 */
	public DataNodeImpl(String name) {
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
