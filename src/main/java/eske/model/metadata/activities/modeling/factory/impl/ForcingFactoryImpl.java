package eske.model.metadata.activities.modeling.factory.impl;

import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.modeling.ForcingType;
import eske.model.metadata.activities.modeling.factory.ForcingFactory;

import org.springframework.util.Assert;

/**
 * Creates forcings, each with a new time-based identifier.
 */
public class ForcingFactoryImpl implements ForcingFactory {

	public ForcingImpl createForcing(String name, ForcingType forcingType) {
		Assert.hasText(name, "Forcing name must contain non-whitespace");
		// The name is kept as given, so a later lookup by the same name finds the stored forcing.
		return new ForcingImpl(name, forcingType);
	}

}
