/*
 * A persistable license entity known by its name, which the public constructor pairs with a fresh
 * identifier.
 */
package eske.model.metadata;

import eske.model.AbstractPersistableEntity;

/**
 * A license under which resources are distributed.
 */
public class License extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Leaves the name null.
	 */
	protected License() {
	}

	public License(String name) {
		super(true);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
