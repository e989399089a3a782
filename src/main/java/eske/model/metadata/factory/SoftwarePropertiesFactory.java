package eske.model.metadata.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.SoftwareProperties;

/**
 * Creates the software properties of a dataset.
 */
public interface SoftwarePropertiesFactory {

	/**
	 * @param parentDataset the dataset the properties describe.
	 */
	public SoftwareProperties create(Dataset parentDataset);

}
