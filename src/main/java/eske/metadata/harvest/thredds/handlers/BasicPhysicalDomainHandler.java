/*
 * Handles a dataset by calling findOrCreatePhysicalDomain and ignoring its result.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.builder.PhysicalDomainBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class BasicPhysicalDomainHandler implements DatasetMetadataHandler
{
	private PhysicalDomainBuilder physicalDomainBuilder;
	private static final Log LOG = LogFactory.getLog(BasicPhysicalDomainHandler.class);

	public BasicPhysicalDomainHandler(PhysicalDomainBuilder physicalDomainBuilder)
	{
		this.physicalDomainBuilder = physicalDomainBuilder;
	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		LOG.debug("process");

		findOrCreatePhysicalDomain(dataset, threddsDataset);
	}

	/**
	 * As written, this returns null and changes nothing, so the dataset is left as it was. It is
	 * protected, so a subclass can override it to supply its own lookup.
	 */
	protected PhysicalDomain findOrCreatePhysicalDomain(Dataset dataset, InvDataset threddsDataset)
	{
		return null;
	}
}
