package eske.model.metadata.activities.modeling.factory;

import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.modeling.ForcingType;

/**
 * Represents something responsible for creating forcings.
 */
public interface ForcingFactory {

	/**
	 * Creates a new, not yet stored forcing.
	 * @param name the name of the forcing.
	 * @param forcingType the type of the forcing.
	 * @return a new forcing with a new identifier.
	 */
	ForcingImpl createForcing(String name, ForcingType forcingType);

}
