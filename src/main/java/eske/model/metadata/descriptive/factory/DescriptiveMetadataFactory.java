package eske.model.metadata.descriptive.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.DescriptiveMetadata;

/**
 * Factory interface for DescriptiveMetadata objects.
 *
 * 
 */
public interface DescriptiveMetadataFactory {

	/**
	 * Creates a dataset level DescriptiveMetadataImpl instance.
	 * @param parentDataset The metadata object's
	 * parent dataset.
	 * @return The newly persisted instance.
	 */
	public DescriptiveMetadata create(Dataset parentDataset);
}
