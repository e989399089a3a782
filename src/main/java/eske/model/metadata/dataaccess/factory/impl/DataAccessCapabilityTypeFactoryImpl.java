/*
 * Checks that the type name has text and builds a DataAccessCapabilityTypeImpl with the name
 * trimmed.
 */
package eske.model.metadata.dataaccess.factory.impl;

import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;

import org.springframework.util.Assert;

/**
 * Creates data access capability types, each with a new time-based identifier.
 */
public class DataAccessCapabilityTypeFactoryImpl implements DataAccessCapabilityTypeFactory {

	public DataAccessCapabilityType createDataAccessCapabilityType(String name) {
		Assert.hasText(name, "Data access capability type name must contain non-whitespace");
		// Assert.hasText above throws IllegalArgumentException for a null or blank name, so the
		// trimmed name is never empty; e.g. " TDS " gives "TDS".
		return new DataAccessCapabilityTypeImpl(name.trim());
	}

}
