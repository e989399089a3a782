package eske.model.metadata.builder;

import eske.model.metadata.Location;
import eske.model.metadata.Taxonomy;

/**
 * Represents something responsible for building locations.
 */
public interface LocationBuilder {
	
	/**
	 * Builds a location using the specified <code>name</code>.<br/>
	 *  
	 * @param name the name of the location to be built.
	 * @param type the type of the location to be built.
	 * @return a Location represented by the specified <code>name</code>.
	 */
	Location build(String name, Taxonomy type);
	
}
