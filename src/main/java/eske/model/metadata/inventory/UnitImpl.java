package eske.model.metadata.inventory;

import eske.model.AbstractPersistableEntity;

/**
 * A unit of measure stored by the gateway.
 */
public class UnitImpl extends AbstractPersistableEntity implements Unit {

	private static final long serialVersionUID = 1L;

	private String symbol;

	/**
	 * For Hibernate.
	 */
	protected UnitImpl() {
		super();
	}

	/**
	 * Creates a unit with a new identifier.
	 */
	public UnitImpl(String symbol) {
		super(true);
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	@Override
	public String toString() {
		return symbol;
	}
}
