/*
 * Turns each name listed in a THREDDS dataset's geospatial coverage into a GCMD location and adds
 * it to the dataset's descriptive metadata, one location per name in list order. A dataset without
 * coverage is left unchanged.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.Location;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.builder.LocationBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;
import thredds.catalog.ThreddsMetadata;

public class BasicLocationHandler implements DatasetMetadataHandler
{

	private static final Log LOG = LogFactory.getLog(BasicLocationHandler.class);

	private LocationBuilder locationBuilder;

	public BasicLocationHandler(LocationBuilder locationBuilder)
	{
		this.locationBuilder = locationBuilder;

	}

	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		ThreddsMetadata.GeospatialCoverage geoCoverage = threddsDataset.getGeospatialCoverage();
		if (geoCoverage != null)
		{
			for (ThreddsMetadata.Vocab name : geoCoverage.getNames())
			{

				LOG.debug("Found location: " + name.getText());
				// Only the name's text and the GCMD taxonomy go to the builder; the name's own
				// vocabulary is not consulted.
				Location location = locationBuilder.build(name.getText(), Taxonomy.GCMD);
				dataset.getDescriptiveMetadata().addLocation(location);
			}
		}

	}

}
