package eske.model.metadata.factory;

import eske.model.metadata.CoordinateType;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.ZCoordinateAxis;
import eske.model.metadata.ZPositiveType;
import eske.model.metadata.inventory.Unit;

import java.util.Date;

/**
 * Creates coordinate axes with new identifiers. The axis is not added to the given properties;
 * callers do that with addCoordinateAxis.
 */
public interface CoordinateAxisFactory {

	/**
	 * Creates a latitude or longitude axis.
	 */
	public GeospatialCoordinateAxis createGeospatialCoordinateAxis(GeophysicalProperties parent, Double step,
			Double size, Unit unit, CoordinateType type, Double start, Double end);

	/**
	 * Creates a vertical axis.
	 */
	public ZCoordinateAxis createZCoordinateAxis(GeophysicalProperties parent, Double step, Double size, Unit unit,
			Double start, Double end, ZPositiveType positive);

	/**
	 * Creates a time axis.
	 */
	public TimeCoordinateAxis createTimeCoordinateAxis(GeophysicalProperties parent, Double step, Double size,
			Unit unit, Date start, Date end);

}
