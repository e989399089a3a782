package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.builder.PlatformTypeBuilder;
import eske.model.metadata.activities.observing.factory.impl.CacheBackedPlatformTypeFactoryImpl;
import eske.model.metadata.descriptive.DescriptiveMetadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

/**
 * Adds one platform type from the "platform" documentation entry, written as "short>long".
 */
public class BasicPlatformTypeHandler implements DatasetMetadataHandler
{
	private static final Log LOG = LogFactory.getLog(BasicPlatformTypeHandler.class);

	private final String DELIMITER = ">";

	private PlatformTypeBuilder platformTypeBuilder;

	public BasicPlatformTypeHandler(PlatformTypeBuilder platformTypeBuilder)
	{
		this.platformTypeBuilder = platformTypeBuilder;
	}

	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		PlatformType platformType = null;

		String platformString = threddsDataset.getDocumentation("platform");
		if (platformString != null && !platformString.isEmpty())
		{
			LOG.debug("Found platform: " + platformString);
			// For example, "XYZ>Long name" splits into "XYZ" and "Long name". Text after a second
			// ">" is ignored. The builder receives the short name.
			String[] platformNames = platformString.split(DELIMITER);

			// Wraps the builder's current factory in a cache-backed one once, before building. The
			// shared builder is changed in place.
			if (!(platformTypeBuilder.getPlatformTypeFactory() instanceof CacheBackedPlatformTypeFactoryImpl))
			{
				platformTypeBuilder.setPlatformTypeFactory(new CacheBackedPlatformTypeFactoryImpl(platformTypeBuilder.getPlatformTypeFactory()));
			}
			platformType = platformTypeBuilder.build(platformNames.length > 0 ? platformNames[0] : platformString);
			// The part after the first delimiter is used as the long name
			if (platformNames.length > 1)
			{
				platformType.setLongName(platformNames[1]);
			}

			DescriptiveMetadata descriptiveMetadata = dataset.getDescriptiveMetadata();
			descriptiveMetadata.addPlatformType(platformType);
		}
	}
}
