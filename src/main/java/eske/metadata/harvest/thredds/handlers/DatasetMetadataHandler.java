package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;

import thredds.catalog.InvDataset;

/**
 * Interface specifying methods that should be implemented by all classes which process catalog metadata and associate it with a
 * dataset in the catalog.
 */
public interface DatasetMetadataHandler
{
	/**
	 * Method called to process catalog metadata
	 * 
	 * @param threddsDataset	The <code>InvDataset</code> instance that will be used to retrieve metadata from the catalog
	 * @param dataset			A representation of the dataset that belongs to the catalog and with which the metadata specified by
	 * 							<code>threddsDataset</code> will be associated
	 * @param publishingResult	A <code>PublishingResult</code> implementation which indicates whether or not publishing the 
	 * 							information, or updating of an existing representation, was successful, the number of new resources
	 * 							created, and the number of pre-existing resources which were referred to elsewhere.  Note that, in
	 * 							the case of representations which are already up-to-date, no action takes place. In this case, it is
	 * 							neither flagged as a success nor a failure.
	 */
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult);
}
