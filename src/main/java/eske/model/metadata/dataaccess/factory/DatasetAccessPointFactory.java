package eske.model.metadata.dataaccess.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DatasetAccessPoint;

import java.net.URI;

public interface DatasetAccessPointFactory {

	/**
	 * Creates a new access point and attaches it to the dataset. Its access URI is the
	 * capability's base URI followed by path, "?" query and "#" fragment (the last two only
	 * when not null or empty).
	 * 
	 * @param dataset the dataset reached through the access point
	 * @param dataAccessCapability the service that gives access
	 * @param path the path below the capability's base URI
	 * @param query may be null
	 * @param fragment may be null
	 */
	public DatasetAccessPoint createDatasetAccessPoint(Dataset dataset, DataAccessCapability dataAccessCapability,
			URI path, URI query, URI fragment);

}
