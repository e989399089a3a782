package eske.model.metadata.dataaccess.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.dataaccess.DatasetAccessPointImpl;
import eske.model.metadata.dataaccess.factory.DatasetAccessPointFactory;

import java.net.URI;

import org.springframework.util.Assert;

/**
 * Creates dataset access points, each with a new time-based identifier, and attaches them to
 * their dataset.
 */
public class DatasetAccessPointFactoryImpl implements DatasetAccessPointFactory {

	public DatasetAccessPoint createDatasetAccessPoint(Dataset dataset, DataAccessCapability dataAccessCapability,
			URI path, URI query, URI fragment) {
		Assert.notNull(dataset, "Dataset cannot be null");
		Assert.notNull(dataAccessCapability, "Data access capability cannot be null");
		DatasetAccessPoint datasetAccessPoint = new DatasetAccessPointImpl(dataset, dataAccessCapability, path, query,
				fragment);
		// Attaching again later, as some callers do, has no effect: the dataset keeps a set.
		dataset.attachDatasetAccessPoint(datasetAccessPoint);
		return datasetAccessPoint;
	}

}
