/*
 * Declares one method that creates a StandardName from a name string and a StandardNameType.
 */
package eske.model.metadata.inventory.factory;

import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;

public interface StandardNameFactory {
	public StandardName create(String name, StandardNameType type);
}
