package eske.model.metadata.factory.impl;

import eske.dao.IdentifierGenerator;
import eske.model.metadata.Location;
import eske.model.metadata.LocationImpl;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.factory.LocationFactory;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;

/**
 * Every created location gets its identifier (a UUID) from the injected IdentifierGenerator.
 */
public class LocationFactoryImpl implements LocationFactory {

	private IdentifierGenerator identifierGenerator;

	public LocationFactoryImpl(IdentifierGenerator identifierGenerator) {
		this.identifierGenerator = identifierGenerator;
	}

	/**
	 * The name is trimmed; a blank name or a null type throws IllegalArgumentException.
	 */
	public Location create(String name, Taxonomy type) {
		Assert.hasText(name, "Location name must contain non-whitespace.");
		Assert.notNull(type, "Location type cannot be null.");
		UUID identifier = (UUID) identifierGenerator.generateNewIdentifier();
		return new LocationImpl(identifier, name.trim(), type);
	}

}
