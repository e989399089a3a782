/*
 * Builds and stores numbered synthetic datasets, then prints a summary of each.
 * publishDatasetsHierarchies makes two passes over the numbers 1 to n. The first pass checks each
 * persistent identifier and calls publishHierarchy for those not found; the second reads every
 * dataset back and passes it to report. publishHierarchy assembles the whole graph in memory
 * (dataset, current version, variables, logical files and access points), reusing or creating the
 * simulator user and model component, and stores it with a single storeDataset call. The factories
 * and the transaction template are fields shared by all calls.
 */
package eske.utils;

import eske.dao.impl.TimeBasedUUIDGenerator;
import eske.dao.metadata.api.DataAccessRepository;
import eske.model.GatewayImpl;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.impl.FileAccessPointFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.CADISDescriptiveMetadataFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.TypedContactFactoryImpl;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.DatasetVersionFactoryImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileComparator;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.factory.VariableFactory;
import eske.model.metadata.inventory.factory.impl.LogicalFileFactoryImpl;
import eske.model.metadata.inventory.factory.impl.VariableFactoryImpl;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.security.api.AccountService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Publishes synthetic dataset hierarchies for trying the gateway out: top-level datasets of a
 * simulated model, each with files that hold the same variables, published by a simulator user
 * and reachable through the direct file access capability. A hierarchy already in the database
 * (same persistent identifier) is left as it is; every hierarchy is then reported on stdout.
 */
public class PublishingSimulator {

	private static final Log LOG = LogFactory.getLog(PublishingSimulator.class);

	/** persistent identifiers of the simulated datasets are this prefix and a number from 1 */
	public static final String DATASET_IDENTIFIER_PREFIX = "simulated.dataset.";
	/**
	 * getPublisher looks this name up per gateway; the user is created on the first run and found
	 * by this name afterwards.
	 */
	public static final String USER_NAME = "publishingSimulator";
	public static final String MODEL_NAME = "Simulated model";
	static final String DATA_FORMAT = "NetCDF";
	/** the direct file access capability, as LocalScanner names it */
	static final String CAPABILITY_NAME = "file";
	/**
	 * Together with CAPABILITY_NAME and CAPABILITY_TYPE, this forms the lookup key for the stored
	 * capability in publishHierarchy.
	 */
	static final String CAPABILITY_URI = "file:///";
	static final String CAPABILITY_TYPE = "File";

	private final MetadataService metadataService;
	private final CuratorMetadataService curatorMetadataService;
	private final IdentifierService identifierService;
	private final AccountService accountService;
	/**
	 * Each execute call runs one callback in its own transaction. A runtime exception rolls that
	 * transaction back and propagates out of execute, so the loop stops while hierarchies
	 * committed earlier remain.
	 */
	private final TransactionTemplate transactionTemplate;
	private final DataAccessRepository dataAccessRepository;
	/**
	 * Created once per simulator and reused for every hierarchy it publishes.
	 */
	private final DatasetFactory datasetFactory = new DatasetFactoryImpl(new TypedContactFactoryImpl(),
			new DatasetVersionFactoryImpl(), new DescriptiveMetadataFactoryImpl(), new CADISDescriptiveMetadataFactoryImpl());
	private final VariableFactory variableFactory = new VariableFactoryImpl(new TimeBasedUUIDGenerator());

	public PublishingSimulator(MetadataService metadataService, CuratorMetadataService curatorMetadataService,
			IdentifierService identifierService, AccountService accountService,
			PlatformTransactionManager transactionManager, DataAccessRepository dataAccessRepository) {
		this.metadataService = metadataService;
		this.curatorMetadataService = curatorMetadataService;
		this.identifierService = identifierService;
		this.accountService = accountService;
		this.transactionTemplate = new TransactionTemplate(transactionManager);
		this.dataAccessRepository = dataAccessRepository;
	}

	/**
	 * Publishes each missing hierarchy in its own transaction, then reports them all.
	 * @param numTopLevelDatasets number of top-level datasets.
	 * @param numFiles number of files per dataset.
	 * @param numVariables number of variables per dataset, held by each of its files.
	 */
	public void publishDatasetsHierarchies(int numTopLevelDatasets, final int numFiles, final int numVariables) {
		// Numbers start at 1: with numTopLevelDatasets 3, the identifiers are simulated.dataset.1
		// to simulated.dataset.3. A value of zero or less publishes and reports nothing.
		for (int i = 1; i <= numTopLevelDatasets; i++) {
			// Copied into a final local so the anonymous callback can read it.
			final int number = i;
			transactionTemplate.execute(new TransactionCallback<Object>() {
				public Object doInTransaction(TransactionStatus status) {
					// The existence check makes reruns skip numbers already published. A found
					// hierarchy is kept as it is, even if numFiles or numVariables differ from the
					// run that made it.
					DatasetImpl dataset = findSimulatedDataset(number);
					if (dataset != null) {
						LOG.info("Already published: " + dataset.getName());
					} else {
						publishHierarchy(number, numFiles, numVariables);
					}
					return null;
				}
			});
		}
		// Reporting waits until every number has been handled and reads each dataset back in a
		// fresh transaction, so hierarchies from earlier runs are reported too.
		for (int i = 1; i <= numTopLevelDatasets; i++) {
			final int number = i;
			transactionTemplate.execute(new TransactionCallback<Object>() {
				public Object doInTransaction(TransactionStatus status) {
					report(findSimulatedDataset(number));
					return null;
				}
			});
		}
	}

	private DatasetImpl findSimulatedDataset(int number) {
		return identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl(DATASET_IDENTIFIER_PREFIX
				+ number, IdentifierType.ID));
	}

	private void publishHierarchy(int number, int numFiles, int numVariables) {
		// The same gateway owns the dataset and is used to find or create its publisher.
		GatewayImpl gateway = metadataService.getGateway();
		String identifier = DATASET_IDENTIFIER_PREFIX + number;
		DatasetImpl dataset = (DatasetImpl) datasetFactory.createDataset("Simulated dataset " + number, identifier,
				gateway, getPublisher(gateway), "1", "Published by the publishing simulator", new Date());
		dataset.setDescription("Synthetic dataset number " + number + " of the publishing simulator");
		dataset.setModelComponent(getModelComponent());
		// Variables and files are attached to the version the factory created with the dataset,
		// not to the dataset itself.
		DatasetVersion version = dataset.getCurrentDatasetVersion();

		// Kept aside so every file of this dataset refers to the same Variable objects.
		List<Variable> variables = new ArrayList<Variable>();
		for (int v = 1; v <= numVariables; v++) {
			// The null is typed as StandardName so the call resolves to that parameter type; no
			// variable gets a standard name.
			Variable variable = variableFactory.create(version, "var_" + v, (StandardName) null);
			version.addVariable(variable);
			variables.add(variable);
		}

		DataFormat format = metadataService.getDataFormatInstance(DATA_FORMAT);
		DataAccessCapability capability = dataAccessRepository.findDataAccessCapabilityBy(CAPABILITY_NAME,
				URI.create(CAPABILITY_URI), CAPABILITY_TYPE);
		// A missing capability only costs the access points; the files and the dataset are still
		// published.
		if (capability == null) {
			LOG.warn("No direct file access capability is stored; the simulated files get no access point");
		}
		LogicalFileFactoryImpl logicalFileFactory = new LogicalFileFactoryImpl();
		FileAccessPointFactoryImpl fileAccessPointFactory = new FileAccessPointFactoryImpl();
		for (int f = 1; f <= numFiles; f++) {
			// For dataset 2, file 3 is named simulated_2_3.nc, gets identifier
			// simulated.dataset.2.file.3 and has a size of 1024 * 3 = 3072 bytes.
			String name = "simulated_" + number + "_" + f + ".nc";
			LogicalFile file = logicalFileFactory.createLogicalFile(identifier + ".file." + f, identifier + ".file." + f,
					"1", version, name, Long.valueOf(1024L * f), format, null, null);
			for (Variable variable : variables) {
				file.addVariable(variable);
			}
			if (capability != null) {
				// Every file of a dataset gets an access point with the same path: /simulated/
				// followed by the dataset identifier.
				file.addFileAccessPoint(fileAccessPointFactory.createFileAccessPoint(file,
						URI.create("/simulated/" + identifier), capability, StorageType.PERMANENT));
			}
		}
		// Stored once, after the whole graph is built, within the caller's transaction.
		metadataService.storeDataset(dataset);
		LOG.info("Published " + dataset.getName() + " with " + numFiles + " files of " + numVariables + " variables");
	}

	/**
	 * The simulator's own user, registered on first use.
	 */
	private User getPublisher(GatewayImpl gateway) {
		User user = accountService.getUserByUsernameAndGateway(USER_NAME, gateway);
		if (user == null) {
			// A new user gets a random UUID string as its third constructor argument and is stored
			// at once, so later hierarchies and runs find it.
			user = new User(gateway, USER_NAME, UUIDGenerator.getInstance().generateRandomBasedUUID().toString(),
					"Publishing", "Simulator", null);
			accountService.storeUser(user);
		}
		return user;
	}

	private ModelComponent getModelComponent() {
		ModelComponent model = curatorMetadataService.findModelComponentByName(MODEL_NAME);
		if (model == null) {
			model = new ModelComponent(MODEL_NAME);
			model.setDescription("The model the simulated datasets come from");
			// The instance returned by storeModelComponent is the one kept and attached.
			model = curatorMetadataService.storeModelComponent(model);
		}
		return model;
	}

	private void report(DatasetImpl dataset) {
		DatasetVersion version = dataset.getCurrentDatasetVersion();
		System.out.println(new StringBuilder("Dataset ").append(dataset.getIdentifierOfTypeId().getPersistentIdentifier())
				.append(" \"").append(dataset.getName()).append("\" (model ")
				.append(dataset.getModelComponent() == null ? "none" : dataset.getModelComponent().getName())
				.append("), version ").append(version).append(": ").append(version.getLogicalFiles().size())
				.append(" files"));
		// The files are copied before sorting, which leaves the version's own collection
		// untouched; they are then printed in LogicalFileComparator order with their size and
		// access point count.
		List<LogicalFile> files = new ArrayList<LogicalFile>(version.getLogicalFiles());
		Collections.sort(files, new LogicalFileComparator());
		for (LogicalFile file : files) {
			System.out.println(new StringBuilder("  ").append(file.getName()).append(" ").append(file.getSize())
					.append(" bytes, ").append(file.getAllFileAccessPoints().size()).append(" access point(s)"));
		}
	}
}
