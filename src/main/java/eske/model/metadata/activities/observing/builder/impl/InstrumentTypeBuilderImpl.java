package eske.model.metadata.activities.observing.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.builder.InstrumentTypeBuilder;
import eske.model.metadata.activities.observing.factory.InstrumentTypeFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds instrument types: an existing one from the repository, else a new one from the factory.
 */
public class InstrumentTypeBuilderImpl extends AbstractBuilder implements InstrumentTypeBuilder {

	// logging
	private static final Log LOG = LogFactory.getLog(InstrumentTypeBuilderImpl.class);

	private DatasetRepository datasetRepository;
	private InstrumentTypeFactory instrumentTypeFactory;

	/**
	 * Constructor creating an instrument type builder.
	 * @param datasetRepository the dataset repository for finding existing instrument types.
	 * @param instrumentTypeFactory the factory for creating new instrument types.
	 */
	public InstrumentTypeBuilderImpl(DatasetRepository datasetRepository, InstrumentTypeFactory instrumentTypeFactory) {
		this.datasetRepository = datasetRepository;
		this.instrumentTypeFactory = instrumentTypeFactory;
	}

	/**
	 * Looks the trimmed name up in the repository and creates a new instrument type when none is found.
	 */
	public synchronized InstrumentType build(String name) {

		// tidy up the name
		String instrumentTypeName = name.trim();

		if (LOG.isTraceEnabled()) {LOG.trace(new StringBuilder("Building instrument type: ").append(instrumentTypeName).toString()); }

		// test if the instrument type exists
		InstrumentType instrumentType = this.datasetRepository.findInstrumentType(instrumentTypeName);
		if (instrumentType == null) {
			if (LOG.isTraceEnabled()) {LOG.trace("Couldn't find instrument type, creating new instance."); }
			instrumentType = this.instrumentTypeFactory.create(instrumentTypeName);

			// ensure periodic flush synch
			FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		}

		return instrumentType;
	}

	public InstrumentTypeFactory getInstrumentTypeFactory() {
		return this.instrumentTypeFactory;
	}

	public void setInstrumentTypeFactory(InstrumentTypeFactory instrumentTypeFactory) {
		this.instrumentTypeFactory = instrumentTypeFactory;
	}

}
