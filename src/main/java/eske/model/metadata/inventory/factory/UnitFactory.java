/*
 * Declares one method that creates a Unit from a symbol string.
 */
package eske.model.metadata.inventory.factory;

import eske.model.metadata.inventory.Unit;

public interface UnitFactory {
	public Unit create(String symbol);
}
