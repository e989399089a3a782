/*
 * Assembles new datasets in a fixed order: a DatasetImpl with a time-based UUID is built, given a
 * gateway, then descriptive metadata, and only then its first version through the dataset itself.
 * createDataset takes the gateway, publisher, label, comment and optional date from the caller and
 * uses ordinary descriptive metadata. createCadisDataset derives the gateway from a parent
 * container and uses CADIS metadata with a fixed label and comment. The contact and version
 * factories go into every DatasetImpl, so the dataset can build its versions itself.
 */
package eske.model.metadata.factory.impl;

import eske.model.Gateway;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersionImpl;
import eske.model.metadata.descriptive.factory.CADISDescriptiveMetadataFactory;
import eske.model.metadata.descriptive.factory.DescriptiveMetadataFactory;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.security.User;

import java.util.Date;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates DatasetImpl objects with new time-based UUIDs.
 */
public class DatasetFactoryImpl implements DatasetFactory {

	/** label and comment of the first version of a CADIS dataset */
	static final String CADIS_VERSION_LABEL = "1";
	static final String CADIS_VERSION_COMMENT = "Created in the CADIS metadata editor";

	/**
	 * Not used here directly; it is handed to each new DatasetImpl.
	 */
	private final TypedContactFactory typedContactFactory;
	private final DatasetVersionFactory datasetVersionFactory;
	private final DescriptiveMetadataFactory descriptiveMetadataFactory;
	private final CADISDescriptiveMetadataFactory cadisDescriptiveMetadataFactory;

	/**
	 * @param descriptiveMetadataFactory creates the descriptive metadata of ordinary datasets.
	 * @param cadisDescriptiveMetadataFactory creates the CADIS descriptive metadata of CADIS datasets.
	 */
	public DatasetFactoryImpl(TypedContactFactory typedContactFactory, DatasetVersionFactory datasetVersionFactory,
			DescriptiveMetadataFactory descriptiveMetadataFactory, CADISDescriptiveMetadataFactory cadisDescriptiveMetadataFactory) {
		this.typedContactFactory = typedContactFactory;
		this.datasetVersionFactory = datasetVersionFactory;
		this.descriptiveMetadataFactory = descriptiveMetadataFactory;
		this.cadisDescriptiveMetadataFactory = cadisDescriptiveMetadataFactory;
	}

	public Dataset createDataset(String name, String identifier, Gateway gateway, User publisher,
			String versionLabel, String comment, Date date) {
		// An identifier without non-whitespace text makes Assert throw IllegalArgumentException
		// before any object is built.
		Assert.hasText(identifier, "Dataset identifier cannot be empty.");
		DatasetImpl dataset = newDataset(name, identifier);
		dataset.setGateway(gateway);
		// Runs after setGateway and passes the dataset itself, so the metadata factory receives a
		// dataset whose gateway is already set.
		dataset.initializeDescriptiveMetadata(descriptiveMetadataFactory.create(dataset));
		// The first version is added through the dataset, which holds the version factory. Its
		// date is whatever that factory stamps.
		dataset.addDatasetVersion(publisher, versionLabel, comment);
		// A non-null date replaces the stamped date only when the current version is a
		// DatasetVersionImpl. Otherwise the given date is dropped.
		if (date != null && dataset.getCurrentDatasetVersion() instanceof DatasetVersionImpl) {
			((DatasetVersionImpl) dataset.getCurrentDatasetVersion()).setDate(date);
		}
		return dataset;
	}

	public Dataset createCadisDataset(String name, String identifier, DatasetContainer parent) {
		Assert.hasText(identifier, "Dataset identifier cannot be empty.");
		// A parent that is neither a Gateway nor a Dataset passes this check but leaves the
		// gateway unset.
		Assert.notNull(parent, "Parent cannot be null.");
		DatasetImpl dataset = newDataset(name, identifier);
		if (parent instanceof Gateway) {
			dataset.setGateway((Gateway) parent);
		} else if (parent instanceof Dataset) {
			// For a dataset parent, the gateway is copied from it. The new dataset is not added to
			// that parent.
			dataset.setGateway(((Dataset) parent).getGateway());
		}
		dataset.initializeDescriptiveMetadata(cadisDescriptiveMetadataFactory.create(dataset));
		// No publisher is recorded for the first CADIS version.
		dataset.addDatasetVersion(null, CADIS_VERSION_LABEL, CADIS_VERSION_COMMENT);
		return dataset;
	}

	/**
	 * Shared by both create methods. The second constructor argument is always null here.
	 */
	private DatasetImpl newDataset(String name, String identifier) {
		return new DatasetImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, name, identifier,
				typedContactFactory, datasetVersionFactory);
	}
}
