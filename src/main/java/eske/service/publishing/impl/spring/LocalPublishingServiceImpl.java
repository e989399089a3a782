/*
 * Checks a publishing request, builds a scanner for either one directory or a set of files, and
 * wraps it in a transactional metadata ingestor inside a single LocalPublishingTask. That task
 * becomes the only member of a LocalPublishingOperation, which is handed to the execution service,
 * and the operation's key is returned after the hand-off. The repositories and factories held here
 * go both to the scanners and to the persister built for each request.
 */
package eske.service.publishing.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingTask;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.ingestor.ScanningColleague;
import eske.metadata.ingestor.impl.TransactionalMetadataIngestorImpl;
import eske.metadata.ingestor.persistence.DefaultMetadataPersister;
import eske.model.metadata.Dataset;
import eske.model.metadata.dataaccess.factory.FileAccessPointFactory;
import eske.model.metadata.inventory.factory.LogicalFileFactory;
import eske.model.security.User;
import eske.service.publishing.api.DatasetDoesntExistException;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.publishing.api.PublishingException;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.springframework.transaction.support.TransactionOperations;

/**
 * Publishes local files into a dataset as a publishing operation of one task, run by the
 * publishing execution service; the returned key finds the operation there.
 */
public class LocalPublishingServiceImpl implements LocalPublishingService {

	private final PublishingOperationExectionService publishingOperationExecutionService;
	/**
	 * Handed to every ingestor built in execute.
	 */
	private final TransactionOperations transactionOperations;
	private final DatasetRepository datasetRepository;
	private final LogicalFileRepository logicalFileRepository;
	private final DataAccessRepository dataAccessRepository;
	private final LogicalFileFactory logicalFileFactory;
	private final FileAccessPointFactory fileAccessPointFactory;

	public LocalPublishingServiceImpl(PublishingOperationExectionService publishingOperationExecutionService,
			TransactionOperations transactionOperations, DatasetRepository datasetRepository,
			LogicalFileRepository logicalFileRepository, DataAccessRepository dataAccessRepository,
			LogicalFileFactory logicalFileFactory, FileAccessPointFactory fileAccessPointFactory) {
		this.publishingOperationExecutionService = publishingOperationExecutionService;
		this.transactionOperations = transactionOperations;
		this.datasetRepository = datasetRepository;
		this.logicalFileRepository = logicalFileRepository;
		this.dataAccessRepository = dataAccessRepository;
		this.logicalFileFactory = logicalFileFactory;
		this.fileAccessPointFactory = fileAccessPointFactory;
	}

	/**
	 * @throws DatasetDoesntExistException without a dataset.
	 * @throws PublishingException when the directory is not one.
	 */
	public String publishDirectory(User user, Dataset dataset, File directory, boolean recursive) {
		// The dataset check comes first, so a null dataset fails with DatasetDoesntExistException
		// even when the directory is also invalid.
		requireDataset(dataset);
		// A null directory is caught here too; isDirectory is false for a missing path and for a
		// plain file, so both are rejected.
		if (directory == null || !directory.isDirectory()) {
			throw new PublishingException("Not a directory: " + directory);
		}
		// For example, /data/run1 with recursive true into dataset "ocean" gives "Publishing local
		// directory /data/run1 (recursive) into dataset ocean".
		String description = new StringBuilder("Publishing local directory ").append(directory.getAbsolutePath())
				.append(recursive ? " (recursive)" : "").append(" into dataset ").append(dataset.getName()).toString();
		return execute(user, description, new LocalDirectoryScanner(dataset, directory, recursive,
				logicalFileFactory, fileAccessPointFactory, dataAccessRepository, logicalFileRepository,
				datasetRepository));
	}

	/**
	 * @throws DatasetDoesntExistException without a dataset.
	 */
	public String publishFiles(User user, Dataset dataset, Set<File> files) {
		requireDataset(dataset);
		// files must not be null, since its size is read here; an empty set is accepted and
		// described as "Publishing 0 local files into dataset ...".
		String description = new StringBuilder("Publishing ").append(files.size())
				.append(" local files into dataset ").append(dataset.getName()).toString();
		return execute(user, description, new LocalFilesScanner(dataset, files, logicalFileFactory,
				fileAccessPointFactory, dataAccessRepository, logicalFileRepository, datasetRepository));
	}

	private static void requireDataset(Dataset dataset) {
		if (dataset == null) {
			throw new DatasetDoesntExistException("A dataset to publish into is required");
		}
	}

	/**
	 * Shared by both publish methods; only the scanner passed in differs.
	 */
	private String execute(User user, String description, ScanningColleague scanner) {
		// Each call builds a new persister and ingestor, so no ingest state is shared between
		// requests.
		PublishingTask task = new LocalPublishingTask(description, new TransactionalMetadataIngestorImpl(scanner,
				new DefaultMetadataPersister(datasetRepository, logicalFileRepository), transactionOperations));
		// The task list has exactly one element, and the operation copies it into its own
		// unmodifiable list.
		PublishingOperation operation = new LocalPublishingOperation(user, description,
				Collections.singletonList(task));
		publishingOperationExecutionService.execute(operation);
		// The key is read after the operation has been handed to the execution service.
		return operation.getKey();
	}
}
