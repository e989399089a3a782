/*
 * Wraps the GeophysicalProperties constructor, passing the parent dataset without a null check.
 */
package eske.model.metadata.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;

/**
 * Creates GeophysicalProperties objects.
 */
public class GeophysicalPropertiesFactoryImpl implements GeophysicalPropertiesFactory {

	public GeophysicalProperties create(Dataset parentDataset) {
		return new GeophysicalProperties(parentDataset);
	}

}
