package eske.metadata.ingestor.impl;

import eske.metadata.FlushIndicator;
import eske.metadata.complete.PublishingResult;
import eske.metadata.ingestor.MetadataIngestor;
import eske.metadata.ingestor.PersistenceColleague;
import eske.metadata.ingestor.ScanningColleague;
import eske.model.metadata.Dataset;
import eske.model.metadata.inventory.LogicalFile;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.util.Assert;

/**
 * Mediator that runs one scan in one transaction: what the scanning colleague finds is handed to
 * the persistence colleague as it is found. Failures the scanner reports in its result do not roll
 * back what was already handed over; an exception thrown out of the scan does. When a colleague
 * asks for a flush ({@link FlushIndicator}) the session is flushed after the current item.
 */
public class TransactionalMetadataIngestorImpl implements MetadataIngestor {

	private final ScanningColleague scanner;
	private final PersistenceColleague persister;
	private final TransactionOperations transactionOperations;
	private TransactionStatus currentTransaction;

	public TransactionalMetadataIngestorImpl(ScanningColleague scanner, PersistenceColleague persister,
			TransactionOperations transactionOperations) {
		Assert.notNull(scanner, "A scanning colleague is required");
		Assert.notNull(persister, "A persistence colleague is required");
		Assert.notNull(transactionOperations, "Transaction operations are required");
		this.scanner = scanner;
		this.persister = persister;
		this.transactionOperations = transactionOperations;
		scanner.setMetadataIngestor(this);
		persister.setMetadataIngestor(this);
	}

	public PublishingResult ingest() {
		return transactionOperations.execute(new TransactionCallback<PublishingResult>() {
			public PublishingResult doInTransaction(TransactionStatus status) {
				currentTransaction = status;
				try {
					persister.initialize();
					return scanner.process();
				} finally {
					currentTransaction = null;
				}
			}
		});
	}

	public void handleNewDataset(Dataset newDataset) {
		persister.processDataset(newDataset);
		flushIfRequested();
	}

	public void handleNewFile(LogicalFile newFile) {
		persister.processFile(newFile);
		flushIfRequested();
	}

	private void flushIfRequested() {
		if (Boolean.TRUE.equals(FlushIndicator.getHolder().getFlushIndicator()) && currentTransaction != null) {
			currentTransaction.flush();
			FlushIndicator.getHolder().setFlushIndicator(Boolean.FALSE);
		}
	}
}
