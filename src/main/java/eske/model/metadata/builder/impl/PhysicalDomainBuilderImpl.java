package eske.model.metadata.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.builder.PhysicalDomainBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds physical domains: the stored one of that name, else a new one. A new one asks for a
 * flush, so that it is found in the repository by the next build of the same name.
 */
public class PhysicalDomainBuilderImpl extends AbstractBuilder implements PhysicalDomainBuilder {

	// logging
	private static final Log LOG = LogFactory.getLog(PhysicalDomainBuilderImpl.class);

	/**
	 * The data access object used to find stored physical domains.
	 */
	private DatasetRepository datasetRepository;

	public PhysicalDomainBuilderImpl(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	/**
	 * Looks the trimmed name up and creates a new physical domain when none is stored.
	 */
	public synchronized PhysicalDomain build(String name) {
		String trimmedName = name.trim();
		PhysicalDomain physicalDomain = this.datasetRepository.findPhysicalDomain(trimmedName);
		if (physicalDomain == null) {
			if (LOG.isDebugEnabled()) {LOG.debug(new StringBuilder("New physical domain: ").append(trimmedName).toString()); }
			physicalDomain = new PhysicalDomain(trimmedName);
			// ensure periodic flush synch
			FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		}
		return physicalDomain;
	}

}
