package eske.model.metadata.descriptive.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.DescriptiveMetadata;

/**
 * Creates CADIS descriptive metadata attached to a given parent dataset.
 */
public interface CADISDescriptiveMetadataFactory
{

	/**
	 * Creates a CADIS metadata instance with a parent dataset.
	 * @param parentDataset The parent dataset
	 * of the descriptive metadata object.
	 * @return The newly persisted instance.
	 */
	public DescriptiveMetadata create(Dataset parentDataset);

}
