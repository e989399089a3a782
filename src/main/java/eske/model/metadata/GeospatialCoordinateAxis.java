package eske.model.metadata;

import eske.model.metadata.inventory.Unit;

import java.io.Serializable;

/**
 * A spatial axis (latitude, longitude or vertical) with start and end values in its unit.
 */
public class GeospatialCoordinateAxis extends CoordinateAxisImpl {

	private static final long serialVersionUID = 1L;

	/** either may be null or NaN when unknown */
	private Double start;
	private Double end;

	/**
	 * For Hibernate.
	 */
	protected GeospatialCoordinateAxis() {
		super();
	}

	public GeospatialCoordinateAxis(Serializable identifier, GeophysicalProperties parent, Double step, Double size,
			Unit unit, CoordinateType type, Double start, Double end) {
		super(identifier, parent, step, size, unit, type);
		this.start = start;
		this.end = end;
	}

	public Double getStart() {
		return start;
	}

	public void setStart(Double start) {
		this.start = start;
	}

	public Double getEnd() {
		return end;
	}

	public void setEnd(Double end) {
		this.end = end;
	}

}
