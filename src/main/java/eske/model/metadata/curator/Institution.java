package eske.model.metadata.curator;

import eske.model.AbstractPersistableEntity;

/**
 * The organization where a model component or simulation was developed. Institutions are
 * looked up by name.
 */
public class Institution extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the institution
	 */
	private String name;

	/**
	 * Constructor.
	 * @param name - Name of the institution
	 */
	public Institution(String name) {
		// Passing true creates an identifier for the new institution.
		super(true);
		this.name = name;
	}

	protected Institution() {
		super();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
