/*
 * Serves XML descriptions of datasets and experiments. Each public method opens a transaction,
 * builds a JDOM document with one of four serializers, and prints it pretty-formatted. The three
 * dataset methods share serializeDataset and differ only in the serializer they pass.
 * listExperiments serializes the experiments returned by the metadata service. Every transaction
 * is rolled back instead of committed, because nothing is written.
 */
package eske.service.xml.impl.spring;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.xml.api.RemoteMetadataService;
import eske.service.xml.api.XmlSerializer;
import eske.service.xml.impl.ESGActivitySerializer;
import eske.service.xml.impl.ESGDatasetFilesSerializer;
import eske.service.xml.impl.ESGDatasetHierarchySerializer;
import eske.service.xml.impl.ESGDatasetMetadataSerializer;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * The ESG XML documents of this gateway's datasets, for other nodes. A dataset is named by its
 * persistent identifier (of type ID); an unknown one is an IllegalArgumentException. Each document
 * is built in one read-only transaction, so the serializers can walk the lazily loaded datasets.
 */
public class RemoteMetadataServiceImpl implements RemoteMetadataService {

	private final IdentifierService identifierService;
	private final MetadataService metadataService;
	private final PlatformTransactionManager transactionManager;

	/**
	 * Created here rather than injected; each serializer is used by exactly one public method.
	 */
	private final XmlSerializer hierarchySerializer = new ESGDatasetHierarchySerializer();
	private final XmlSerializer metadataSerializer = new ESGDatasetMetadataSerializer();
	private final XmlSerializer filesSerializer = new ESGDatasetFilesSerializer();
	private final XmlSerializer activitySerializer = new ESGActivitySerializer();

	public RemoteMetadataServiceImpl(IdentifierService identifierService, MetadataService metadataService,
			PlatformTransactionManager transactionManager) {
		this.identifierService = identifierService;
		this.metadataService = metadataService;
		this.transactionManager = transactionManager;
	}

	public String getDatasetHierarchy(final String datasetId) throws Exception {
		return serializeDataset(datasetId, hierarchySerializer);
	}

	public String getDatasetMetadata(final String datasetId) throws Exception {
		return serializeDataset(datasetId, metadataSerializer);
	}

	public String getDatasetFiles(final String datasetId) throws Exception {
		return serializeDataset(datasetId, filesSerializer);
	}

	/**
	 * The experiments that datasets are associated with.
	 */
	public String listExperiments() throws Exception {
		TransactionStatus transaction = begin();
		try {
			// Serializing and printing both finish inside try, so the returned string is complete
			// before the finally block ends the transaction.
			return print(activitySerializer.serialize(metadataService.findWithAssociatedDatasets()));
		} finally {
			// Rollback ends the transaction whether the serializer succeeded or threw.
			transactionManager.rollback(transaction);
		}
	}

	private String serializeDataset(String datasetId, XmlSerializer serializer) throws Exception {
		TransactionStatus transaction = begin();
		try {
			// The string is looked up only as an identifier of type ID; other identifier types are
			// not tried.
			DatasetImpl dataset = identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl(datasetId,
					IdentifierType.ID));
			if (dataset == null) {
				// Thrown inside try, so the transaction is still rolled back before the exception
				// leaves.
				throw new IllegalArgumentException("No dataset with the identifier " + datasetId);
			}
			return print(serializer.serialize(dataset));
		} finally {
			transactionManager.rollback(transaction);
		}
	}

	private TransactionStatus begin() {
		// REQUIRED joins a transaction already running in the calling thread and otherwise starts
		// a new one.
		DefaultTransactionDefinition definition = new DefaultTransactionDefinition(
				TransactionDefinition.PROPAGATION_REQUIRED);
		definition.setReadOnly(true);
		return transactionManager.getTransaction(definition);
	}

	private static String print(Document document) {
		// A new outputter is created for each call; the pretty format indents nested elements.
		return new XMLOutputter(Format.getPrettyFormat()).outputString(document);
	}
}
