/*
 * Creates dataset-level descriptive metadata by wrapping the given dataset in a new
 * DescriptiveMetadataImpl. Nothing is checked or cached here, so the argument reaches the
 * constructor as given.
 */
package eske.model.metadata.descriptive.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.metadata.descriptive.DescriptiveMetadataImpl;
import eske.model.metadata.descriptive.factory.DescriptiveMetadataFactory;

/**
 * Creates DescriptiveMetadataImpl
 * objects.
 *
 * 
 */
public class DescriptiveMetadataFactoryImpl implements DescriptiveMetadataFactory
{

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.factory.DescriptiveMetadataFactory#create(eske.model.metadata.Dataset)
	 */
	@Override
	public DescriptiveMetadata create(Dataset parentDataset)
	{
		return new DescriptiveMetadataImpl(parentDataset);
	}

}
