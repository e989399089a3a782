package eske.model.metadata.activities.modeling;

import eske.model.AbstractPersistableEntity;

/**
 * Represents a forcing (an expected input) applied to a model component or simulation.
 * Forcings are looked up by name.
 */
public class ForcingImpl extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private ForcingType forcingType;

	/**
	 * No argument constructor (for Hibernate).
	 */
	protected ForcingImpl() {
		super();
	}

	/**
	 * Creates a forcing with a new identifier.
	 * @param name the name of the forcing.
	 * @param forcingType the type of the forcing.
	 */
	public ForcingImpl(String name, ForcingType forcingType) {
		super(true);
		this.name = name;
		this.forcingType = forcingType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ForcingType getForcingType() {
		return this.forcingType;
	}

	public void setForcingType(ForcingType forcingType) {
		this.forcingType = forcingType;
	}

}
