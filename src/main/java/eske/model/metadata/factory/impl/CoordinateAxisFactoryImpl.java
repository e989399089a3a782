/*
 * Builds the three kinds of coordinate axis of a set of geophysical properties: geospatial,
 * vertical and time. Each axis gets a new identifier from the one generator given to the
 * constructor. The parent and the axis values go to the axis constructors as given, with no checks
 * here.
 */
package eske.model.metadata.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.TimeCoordinateAxisImpl;
import eske.model.metadata.ZCoordinateAxis;
import eske.model.metadata.ZPositiveType;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.inventory.Unit;

import java.util.Date;

/**
 * Every created axis gets its identifier from the injected IdentifierGenerator.
 */
public class CoordinateAxisFactoryImpl implements CoordinateAxisFactory {

	/**
	 * Shared by all three create methods. Each create call draws exactly one new identifier from
	 * it.
	 */
	private IdentifierGenerator identifierGenerator;

	public CoordinateAxisFactoryImpl(IdentifierGenerator identifierGenerator) {
		this.identifierGenerator = identifierGenerator;
	}

	/**
	 * Numeric start and end. The coordinate type is passed on unchanged.
	 */
	public GeospatialCoordinateAxis createGeospatialCoordinateAxis(GeophysicalProperties parent, Double step,
			Double size, Unit unit, CoordinateType type, Double start, Double end) {
		return new GeospatialCoordinateAxis(identifierGenerator.generateNewIdentifier(), parent, step, size, unit,
				type, start, end);
	}

	/**
	 * The vertical axis also takes a ZPositiveType, which is passed through as given.
	 */
	public ZCoordinateAxis createZCoordinateAxis(GeophysicalProperties parent, Double step, Double size, Unit unit,
			Double start, Double end, ZPositiveType positive) {
		return new ZCoordinateAxis(identifierGenerator.generateNewIdentifier(), parent, step, size, unit, start,
				end, positive);
	}

	/**
	 * Unlike the other two axes, this one's bounds are dates. The object built is a
	 * TimeCoordinateAxisImpl, returned as the TimeCoordinateAxis type.
	 */
	public TimeCoordinateAxis createTimeCoordinateAxis(GeophysicalProperties parent, Double step, Double size,
			Unit unit, Date start, Date end) {
		return new TimeCoordinateAxisImpl(identifierGenerator.generateNewIdentifier(), parent, step, size, unit,
				start, end);
	}

}
