/*
 * Produces CADIS descriptive metadata for a dataset by building a CADISDescriptiveMetadataImpl
 * around it, and keeps no state, so one instance can serve every call.
 */
package eske.model.metadata.descriptive.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.descriptive.CADISDescriptiveMetadataImpl;
import eske.model.metadata.descriptive.DescriptiveMetadata;
import eske.model.metadata.descriptive.factory.CADISDescriptiveMetadataFactory;

/**
 * Creates CADISDescriptiveMetadataImpl
 * objects.
 *
 * 
 */
public class CADISDescriptiveMetadataFactoryImpl implements CADISDescriptiveMetadataFactory
{

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.factory.CADISDescriptiveMetadataFactory#create(eske.model.metadata.Dataset)
	 */
	@Override
	public DescriptiveMetadata create(Dataset parentDataset)
	{
		// The parent must be a DatasetImpl at runtime, because any other Dataset implementation
		// makes this cast throw ClassCastException.
		return new CADISDescriptiveMetadataImpl((DatasetImpl) parentDataset);
	}

}
