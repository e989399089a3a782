package eske.metadata.harvest.thredds.handlers;

import eske.model.metadata.Dataset;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;

/**
 * Base of the handlers that add THREDDS coverage and variable metadata to a dataset's geophysical
 * properties.
 */
public abstract class AbstractGeophysicalPropertiesHandler {

	private final GeophysicalPropertiesFactory geophysicalPropertiesFactory;

	protected AbstractGeophysicalPropertiesHandler(GeophysicalPropertiesFactory geophysicalPropertiesFactory) {
		this.geophysicalPropertiesFactory = geophysicalPropertiesFactory;
	}

	/**
	 * @return the dataset's geophysical properties, created first when it has none
	 */
	protected GeophysicalProperties getGeophysicalProperties(Dataset dataset) {
		GeophysicalProperties geophysicalProperties = dataset.getGeophysicalProperties();
		if (geophysicalProperties == null) {
			geophysicalProperties = dataset.createGeophysicalProperties(geophysicalPropertiesFactory);
		}
		return geophysicalProperties;
	}
}
