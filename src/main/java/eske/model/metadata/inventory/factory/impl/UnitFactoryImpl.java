package eske.model.metadata.inventory.factory.impl;

import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.UnitImpl;
import eske.model.metadata.inventory.factory.UnitFactory;

import org.springframework.util.Assert;

/**
 * Creates a new unit, with a new time-based identifier, on every call. This is the root factory
 * that {@link CacheBackedUnitFactoryImpl} decorates.
 */
public class UnitFactoryImpl implements UnitFactory {

	public Unit create(String symbol) {
		Assert.hasText(symbol, "Unit symbol must contain non-whitespace");
		return new UnitImpl(symbol.trim());
	}

}
