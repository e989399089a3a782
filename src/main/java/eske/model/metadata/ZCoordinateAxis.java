package eske.model.metadata;

import eske.model.metadata.inventory.Unit;

import java.io.Serializable;

/**
 * The vertical axis of a dataset. Its coordinate type is left null; the positive direction tells
 * height (UP) from depth or pressure (DOWN).
 */
public class ZCoordinateAxis extends GeospatialCoordinateAxis {

	private static final long serialVersionUID = 1L;

	/** null when the source does not say */
	private ZPositiveType positive;

	/**
	 * For Hibernate.
	 */
	protected ZCoordinateAxis() {
		super();
	}

	public ZCoordinateAxis(Serializable identifier, GeophysicalProperties parent, Double step, Double size, Unit unit,
			Double start, Double end, ZPositiveType positive) {
		super(identifier, parent, step, size, unit, null, start, end);
		this.positive = positive;
	}

	public ZPositiveType getPositive() {
		return positive;
	}

}
