/*
 * A time coordinate axis that adds start and end dates to the base axis fields; the public
 * constructor passes TIME to the base class itself, so callers cannot give another coordinate
 * type.
 */
package eske.model.metadata;

import eske.model.metadata.inventory.Unit;

import java.io.Serializable;
import java.util.Date;

/**
 * A time axis; the coordinate type is always TIME.
 */
public class TimeCoordinateAxisImpl extends CoordinateAxisImpl implements TimeCoordinateAxis {

	private static final long serialVersionUID = 1L;

	/** either may be null when unknown */
	private Date start;
	private Date end;

	/**
	 * For Hibernate.
	 */
	protected TimeCoordinateAxisImpl() {
		super();
	}

	public TimeCoordinateAxisImpl(Serializable identifier, GeophysicalProperties parent, Double step, Double size,
			Unit unit, Date start, Date end) {
		super(identifier, parent, step, size, unit, CoordinateType.TIME);
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	/**
	 * Stores the given Date object itself, not a copy, so later changes to that object show
	 * through here.
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

}
