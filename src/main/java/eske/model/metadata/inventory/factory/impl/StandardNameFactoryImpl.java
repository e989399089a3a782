/*
 * Checks the name and type, then builds a StandardNameImpl from the trimmed name and the type.
 */
package eske.model.metadata.inventory.factory.impl;

import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.factory.StandardNameFactory;

import org.springframework.util.Assert;

/**
 * Creates standard names, each with a new time-based identifier.
 */
public class StandardNameFactoryImpl implements StandardNameFactory {

	public StandardName create(String name, StandardNameType type) {
		// Rejects null, empty and whitespace-only names with an IllegalArgumentException, so the
		// trimmed name passed on is never empty.
		Assert.hasText(name, "Standard name must contain non-whitespace");
		Assert.notNull(type, "Standard name type cannot be null");
		return new StandardNameImpl(name.trim(), type);
	}

}
