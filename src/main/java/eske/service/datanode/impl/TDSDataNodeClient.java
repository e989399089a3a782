/*
 * DataNodeClient whose public queries follow the same layout as the LAS client. The dataset
 * variants resolve the persistent identifier of the ID-type identifier and pass it on, and the
 * identifier variants start at the root of the category tree. Each query then runs in a private
 * helper that takes an extra category id.
 */
package eske.service.datanode.impl;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.httpclient.HttpException;
import org.json.simple.JSONObject;

public class TDSDataNodeClient extends AbstractDataNodeClient  {

	public void init() {
	}

	public boolean hasDataset(URI baseURL, DatasetImpl dataset)
			throws IOException, HttpException {
		String persistentIdentifier =
			dataset.getIdentifierOfType(IdentifierType.ID).
			                          getPersistentIdentifier();
		return hasDataset(baseURL, persistentIdentifier);
	}
	
	public boolean hasDataset(URI baseURL, String persistentIdentifier)
			throws IOException, HttpException {
		// A null category id stands for the root of the tree.
		return hasDataset(baseURL, persistentIdentifier, null);
	}
    
	private boolean hasDataset(URI baseURL, String persistentIdentifier,
							   String categoryId)
			throws IOException, HttpException {
		throw new RuntimeException("TDSDataNodeClient.hasDataset IMPLEMENT!");
	}

	public String findParentId(URI baseURL, DatasetImpl dataset)
			throws IOException, HttpException {
		String persistentIdentifier =
			dataset.getIdentifierOfType(IdentifierType.ID).
			                          getPersistentIdentifier();
		return findParentId(baseURL, persistentIdentifier);
	}

	public String findParentId(URI baseURL, String persistentIdentifier)
			throws IOException, HttpException {
		JSONObject result =
			findCategoryObject(baseURL, persistentIdentifier, null);
		
		// The ID entry of the category object returned by the search is given back as a string.
		return result.get("ID").toString();
	}
	
	private JSONObject findCategoryObject(URI baseURL, String persistentIdentifier,
							   String categoryId)
			throws IOException, HttpException {
        throw new RuntimeException("TDSDataNodeClient.findCategoryObject IMPLEMENT!");
	}
}
