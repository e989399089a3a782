/*
 * Validates the arguments and wraps them in a DataAccessCapabilityImpl;
 * DataAccessCapabilityBuilderImpl calls it only after finding the type in the repository.
 */
package eske.model.metadata.dataaccess.factory.impl;

import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;

import java.net.URI;

import org.springframework.util.Assert;

/**
 * Creates data access capabilities, each with a new time-based identifier.
 */
public class DataAccessCapabilityFactoryImpl implements DataAccessCapabilityFactory {

	public DataAccessCapability createDataAccessCapability(String name, URI baseURI, DataAccessCapabilityType type,
			String description) {
		// Spring's Assert throws IllegalArgumentException for a null, empty or blank name such as
		// "  ", so the trim below never yields an empty name.
		Assert.hasText(name, "Data access capability name must contain non-whitespace");
		Assert.notNull(baseURI, "Data access capability base URI cannot be null");
		Assert.notNull(type, "Data access capability type cannot be null");
		// Only the name is trimmed, e.g. " file " becomes "file"; the description may be null.
		return new DataAccessCapabilityImpl(name.trim(), baseURI, type, description);
	}

}
