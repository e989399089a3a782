package eske.model.metadata.activities.observing.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.builder.PlatformTypeBuilder;
import eske.model.metadata.activities.observing.factory.PlatformTypeFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds platform types: an existing one from the repository, else a new one from the factory.
 */
public class PlatformTypeBuilderImpl extends AbstractBuilder implements PlatformTypeBuilder {

	// logging
	private static final Log LOG = LogFactory.getLog(PlatformTypeBuilderImpl.class);

	private DatasetRepository datasetRepository;
	private PlatformTypeFactory platformTypeFactory;

	/**
	 * Constructor creating a platform type builder.
	 * @param datasetRepository the dataset repository for finding existing platform types.
	 * @param platformTypeFactory the factory for creating new platform types.
	 */
	public PlatformTypeBuilderImpl(DatasetRepository datasetRepository, PlatformTypeFactory platformTypeFactory) {
		this.datasetRepository = datasetRepository;
		this.platformTypeFactory = platformTypeFactory;
	}

	/**
	 * Looks the trimmed name up in the repository and creates a new platform type when none is found.
	 */
	public synchronized PlatformType build(String name) {

		// tidy up the name
		String platformTypeName = name.trim();

		if (LOG.isTraceEnabled()) {LOG.trace(new StringBuilder("Building platform type: ").append(platformTypeName).toString()); }

		// test if the platform type exists
		PlatformType platformType = this.datasetRepository.findPlatformType(platformTypeName);
		if (platformType == null) {
			if (LOG.isTraceEnabled()) {LOG.trace("Couldn't find platform type, creating new instance."); }
			platformType = this.platformTypeFactory.create(platformTypeName);

			// ensure periodic flush synch
			FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		}

		return platformType;
	}

	public PlatformTypeFactory getPlatformTypeFactory() {
		return this.platformTypeFactory;
	}

	public void setPlatformTypeFactory(PlatformTypeFactory platformTypeFactory) {
		this.platformTypeFactory = platformTypeFactory;
	}

}
