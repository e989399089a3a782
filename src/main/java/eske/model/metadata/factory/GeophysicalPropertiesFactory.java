package eske.model.metadata.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.GeophysicalProperties;

/**
 * Creates the geophysical properties of a dataset.
 */
public interface GeophysicalPropertiesFactory {

	/**
	 * @param parentDataset the dataset the properties describe.
	 * @return new, empty properties; the dataset holds them once Dataset.createGeophysicalProperties
	 *         returns.
	 */
	public GeophysicalProperties create(Dataset parentDataset);

}
