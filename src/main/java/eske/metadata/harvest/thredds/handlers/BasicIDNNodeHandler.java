/*
 * Copies the IDN_Node documentation entry of a THREDDS dataset into the dataset's descriptive
 * metadata as its IDN node; a null or empty entry leaves the dataset unchanged.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.CADISDescriptiveMetadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicIDNNodeHandler implements DatasetMetadataHandler
{

	private static final Log LOG = LogFactory.getLog(BasicIDNNodeHandler.class);

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		String idnNode = threddsDataset.getDocumentation("IDN_Node");

		if (idnNode != null && !idnNode.isEmpty())
		{
			LOG.debug("Found IDN Node: " + idnNode);

			// The cast fails with ClassCastException if the descriptive metadata is not CADIS
			// metadata.
			CADISDescriptiveMetadata cadisMetadata = (CADISDescriptiveMetadata) dataset.getDescriptiveMetadata();
			cadisMetadata.setIdnNode(idnNode);
		}
	}

}
