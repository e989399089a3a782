/*
 * Creates a fresh PlatformTypeImpl on each call without any lookup, so repeating a name gives a
 * second object with another identifier.
 */
package eske.model.metadata.activities.observing.factory.impl;

import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.PlatformTypeImpl;
import eske.model.metadata.activities.observing.factory.PlatformTypeFactory;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates new platform types, each with a new time-based identifier.
 */
public class PlatformTypeFactoryImpl implements PlatformTypeFactory {

	public PlatformType create(String name) {
		// Blank or whitespace-only names fail with IllegalArgumentException; surrounding spaces on
		// valid names are kept.
		Assert.hasText(name, "Platform type name must contain non-whitespace");
		return new PlatformTypeImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, name);
	}

}
