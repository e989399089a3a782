package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.builder.InstrumentTypeBuilder;
import eske.model.metadata.activities.observing.factory.impl.CacheBackedInstrumentTypeFactoryImpl;
import eske.model.metadata.descriptive.DescriptiveMetadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

/**
 * Adds one instrument type from the "instruments" documentation entry, written as "short>long".
 */
public class BasicInstrumentTypeHandler implements DatasetMetadataHandler
{
	private static final Log LOG = LogFactory.getLog(BasicInstrumentTypeHandler.class);

	private final String DELIMITER = ">";

	private InstrumentTypeBuilder instrumentTypeBuilder;

	public BasicInstrumentTypeHandler(InstrumentTypeBuilder instrumentTypeBuilder)
	{
		this.instrumentTypeBuilder = instrumentTypeBuilder;
	}

	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		InstrumentType instrumentType = null;

		String instrumentTypeString = threddsDataset.getDocumentation("instruments");
		if (instrumentTypeString != null && !instrumentTypeString.isEmpty())
		{
			LOG.debug("Found instrument: " + instrumentTypeString);
			// For example, "ABC>Long name" splits into "ABC" and "Long name". Text after a second
			// ">" is ignored. The builder receives the short name.
			String[] instrumentTypeNames = instrumentTypeString.split(DELIMITER);

			// Wraps the builder's current factory in a cache-backed one once, before building. The
			// shared builder is changed in place.
			if (!(instrumentTypeBuilder.getInstrumentTypeFactory() instanceof CacheBackedInstrumentTypeFactoryImpl))
			{
				instrumentTypeBuilder.setInstrumentTypeFactory(new CacheBackedInstrumentTypeFactoryImpl(instrumentTypeBuilder.getInstrumentTypeFactory()));
			}
			instrumentType = instrumentTypeBuilder.build(instrumentTypeNames.length > 0 ? instrumentTypeNames[0] : instrumentTypeString);
			// The part after the first delimiter is used as the long name
			if (instrumentTypeNames.length > 1)
			{
				instrumentType.setLongName(instrumentTypeNames[1]);
			}
			DescriptiveMetadata descriptiveMetadata = dataset.getDescriptiveMetadata();
			descriptiveMetadata.addInstrumentType(instrumentType);
		}
	}
}
