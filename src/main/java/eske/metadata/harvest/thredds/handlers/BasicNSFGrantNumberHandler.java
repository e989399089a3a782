/*
 * Copies the awardNumber property of a THREDDS dataset into the dataset's CADIS descriptive
 * metadata as its grant number, skipping null or empty values.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.CADISDescriptiveMetadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicNSFGrantNumberHandler implements DatasetMetadataHandler
{

	private static final Log LOG = LogFactory.getLog(BasicNSFGrantNumberHandler.class);

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		String nsfAwardNumber = threddsDataset.findProperty("awardNumber");

		if (nsfAwardNumber != null && !nsfAwardNumber.isEmpty())
		{
			LOG.debug("Found NSF Grant Number: " + nsfAwardNumber);
			// Requires the descriptive metadata to be CADIS metadata; any other type fails the
			// cast with ClassCastException.
			CADISDescriptiveMetadata cadisMetadata = (CADISDescriptiveMetadata) dataset.getDescriptiveMetadata();
			cadisMetadata.setGrantNumber(nsfAwardNumber);
		}
	}
}
