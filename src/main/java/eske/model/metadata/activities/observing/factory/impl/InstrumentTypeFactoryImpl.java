/*
 * Creates a fresh InstrumentTypeImpl on each call without any lookup, so two calls with the same
 * name yield two objects with different identifiers.
 */
package eske.model.metadata.activities.observing.factory.impl;

import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.observing.factory.InstrumentTypeFactory;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates new instrument types, each with a new time-based identifier.
 */
public class InstrumentTypeFactoryImpl implements InstrumentTypeFactory {

	public InstrumentType create(String name) {
		Assert.hasText(name, "Instrument type name must contain non-whitespace");
		// The name is stored as given, untrimmed, and the version is left null.
		return new InstrumentTypeImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, name);
	}

}
