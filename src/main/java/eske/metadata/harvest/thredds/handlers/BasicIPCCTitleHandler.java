/*
 * Copies the THREDDS property named title into the dataset's description, casting the dataset to
 * DatasetImpl to do so; a missing property leaves it unchanged.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicIPCCTitleHandler implements DatasetMetadataHandler
{

	private static final Log LOG = LogFactory.getLog(BasicIPCCTitleHandler.class);

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{

		String titleString = threddsDataset.findProperty("title");

		// Only null is skipped, so an empty title still overwrites the description.
		if (titleString != null)
		{
			LOG.debug("Found dataset title: " + titleString);

			((DatasetImpl) dataset).setDescription(titleString);
		}

	}

}
