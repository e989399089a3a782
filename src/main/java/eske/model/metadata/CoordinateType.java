package eske.model.metadata;

/**
 * Coordinate Axis type.
 */
public enum CoordinateType {
	/**
	 * A CoordinateAxis holds one of these through getType, and that type may also be null.
	 */
	LATITUDE, LONGITUDE, TIME, HYBRID_PRESSURE, ALTITUDE
}
