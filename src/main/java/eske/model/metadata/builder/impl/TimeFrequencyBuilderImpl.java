package eske.model.metadata.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.builder.TimeFrequencyBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds time frequencies: the stored one of that name, else a new one. A new one asks for a
 * flush, so that it is found in the repository by the next build of the same name.
 */
public class TimeFrequencyBuilderImpl extends AbstractBuilder implements TimeFrequencyBuilder {

	// logging
	private static final Log LOG = LogFactory.getLog(TimeFrequencyBuilderImpl.class);

	/**
	 * The data access object used to find stored time frequencies.
	 */
	private DatasetRepository datasetRepository;

	public TimeFrequencyBuilderImpl(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	/**
	 * Looks the trimmed name up and creates a new time frequency when none is stored.
	 */
	public synchronized TimeFrequency build(String name) {
		String trimmedName = name.trim();
		TimeFrequency timeFrequency = this.datasetRepository.findTimeFrequency(trimmedName);
		if (timeFrequency == null) {
			if (LOG.isDebugEnabled()) {LOG.debug(new StringBuilder("New time frequency: ").append(trimmedName).toString()); }
			timeFrequency = new TimeFrequency(trimmedName);
			// ensure periodic flush synch
			FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		}
		return timeFrequency;
	}

}
