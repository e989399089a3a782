/*
 * Persistence side of the ingestor. initialize resets the flush flag, and each dataset or file
 * handed over is logged at debug level and passed to its repository. Nothing here sets the flag to
 * true. The ingestor reads it after each item and flushes the session when it is set.
 */
package eske.metadata.ingestor.persistence;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.FlushIndicator;
import eske.metadata.ingestor.PersistenceColleague;
import eske.metadata.ingestor.impl.AbstractColleague;
import eske.model.metadata.Dataset;
import eske.model.metadata.inventory.LogicalFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * Stores each dataset and file handed over by the ingestor through the repositories.
 */
public class DefaultMetadataPersister extends AbstractColleague implements PersistenceColleague {

	private static final Log LOG = LogFactory.getLog(DefaultMetadataPersister.class);

	private final DatasetRepository datasetRepository;
	private final LogicalFileRepository logicalFileRepository;

	public DefaultMetadataPersister(DatasetRepository datasetRepository, LogicalFileRepository logicalFileRepository) {
		// A missing repository fails here with IllegalArgumentException rather than on the first
		// stored item.
		Assert.notNull(datasetRepository, "A dataset repository is required");
		Assert.notNull(logicalFileRepository, "A logical file repository is required");
		this.datasetRepository = datasetRepository;
		this.logicalFileRepository = logicalFileRepository;
	}

	/**
	 * Starts with no flush requested on this thread.
	 */
	public void initialize() {
		// The ingest method of TransactionalMetadataIngestorImpl calls this inside the transaction
		// before scanning starts. A true value left over from earlier work then cannot force a
		// flush after the first item.
		FlushIndicator.getHolder().setFlushIndicator(Boolean.FALSE);
	}

	public void processDataset(Dataset dataset) {
		LOG.debug("Storing dataset " + dataset);
		datasetRepository.storeDataset(dataset);
	}

	public void processFile(LogicalFile logicalFile) {
		LOG.debug("Storing logical file " + logicalFile);
		logicalFileRepository.storeFile(logicalFile);
	}
}
