package eske.model.metadata.factory;

import eske.model.metadata.Location;
import eske.model.metadata.Taxonomy;

/**
 * Creates locations with new identifiers.
 */
public interface LocationFactory {

	public Location create(String name, Taxonomy type);

}
