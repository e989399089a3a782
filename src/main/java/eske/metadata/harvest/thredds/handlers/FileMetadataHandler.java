package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.inventory.LogicalFile;

import thredds.catalog.InvDataset;

/**
 * Interface specifying methods to be implemented by any class which processes metadata for a file located in a THREDDS catalog
 */
public interface FileMetadataHandler
{
	/**
	 * Processes the catalog metadata of threddsDataset and associates it with the given
	 * logicalFile.
	 */
	public void process(InvDataset threddsDataset, LogicalFile logicalFile, PublishingResult publishingResult);
}
