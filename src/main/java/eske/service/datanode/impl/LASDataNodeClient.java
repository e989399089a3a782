/*
 * Answers DataNodeClient queries for a LAS server by walking its category tree through
 * getCategories.do, one HTTP request per category visited. Each response holds a
 * categories.category list. An entry whose children are variables names a dataset by
 * children_dsid, and any other entry with children is entered by its ID, depth first, stopping at
 * the first match. hasDataset reports a match as a boolean; findParentId returns that entry's ID.
 */
package eske.service.datanode.impl;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class LASDataNodeClient extends AbstractDataNodeClient  {

	private Log logger = LogFactory.getLog(LASDataNodeClient.class);

	public void init() {
	}

	@SuppressWarnings("unchecked")
	public boolean hasDataset(URI baseURL, DatasetImpl dataset)
			throws IOException, HttpException {
		// The lookup uses the persistent identifier of the dataset's ID-type identifier.
		String persistentIdentifier =
				dataset.getIdentifierOfType(IdentifierType.ID).
				                          getPersistentIdentifier();
		return hasDataset(baseURL, persistentIdentifier);
	}
	
	@SuppressWarnings("unchecked")
	public boolean hasDataset(URI baseURL, String persistentIdentifier)
			throws IOException, HttpException {
		// A null category id means the walk starts at the root of the tree.
		return hasDataset(baseURL, persistentIdentifier, null);
	}
    
	@SuppressWarnings("unchecked")
	private boolean hasDataset(URI baseURL, String persistentIdentifier,
							   String categoryId)
			throws IOException, HttpException {
        // The root is fetched without a catid, while a nested call for category 7 requests baseURL
        // followed by /getCategories.do?catid=7.
        String request = baseURL + "/" + "getCategories.do";
        
        if (categoryId != null)
        	request += "?catid=" + categoryId;
		logger.debug("request: " + request);

        // A failure of this first request reaches the caller, since it sits outside the try.
        String response = executeGetMethodAndReturnResult(request);
        
        try {
			JSONObject jsonResponse = (JSONObject)JSONValue.parse(response);
	        JSONObject categories =
	            	(JSONObject)jsonResponse.get("categories");
	        JSONArray categoryList = (JSONArray)categories.get("category");
	        int length = categoryList.size();
	        for (int i = 0; i < length; i++) {
	        	JSONObject object = (JSONObject) categoryList.get(i);
	        	String childrenType = (String) object.get("children");
	        	// Entries without a children field are skipped.
	        	if (childrenType != null) {
	        		if (childrenType.equals("variables")) {
	        			if (object.get("children_dsid") != null) {
	    	        		String datasetId =
	    	        				(String) object.get("children_dsid");
	    	        		if (persistentIdentifier.equals(datasetId))
	    	        			return true;
	        			}
	        		} else {
	        			// The walk descends into each such category and returns true on a match,
	        			// otherwise it goes on with later entries in this list.
	        			String catid = (String) object.get("ID");
	        			if (catid != null && hasDataset(baseURL,
	        								  persistentIdentifier, catid))
	        				return true;
	        		}
	        	}
	        }
		} catch (Exception je) {
			// Any failure inside the walk, such as a missing key, an unexpected type, a null
			// identifier or an I/O error from a nested request, is logged here and reported as
			// false.
			logger.error("Could not parse JSON response");
			return false;
		}
		
		return false;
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
		String resultString = null;
		
		if (result != null) {
			// toString accepts an ID that the parser returned as a number as well as a string; no
			// match or no ID yields null.
			Object o = result.get("ID");
			if (o != null)
				resultString = o.toString();
		}
		
		return resultString;
	}
	
	@SuppressWarnings("unchecked")
	private JSONObject findCategoryObject(URI baseURL, String persistentIdentifier,
							   String categoryId)
			throws IOException, HttpException {
        String request = baseURL + "/" + "getCategories.do";
        
        if (categoryId != null)
        	request += "?catid=" + categoryId;

        String response = executeGetMethodAndReturnResult(request);

		// Unlike hasDataset, this walk has no catch, so unparsable JSON or missing keys raise an
		// unchecked exception, and I/O errors from any level reach the caller.
		JSONObject jsonResponse = (JSONObject)JSONValue.parse(response);
        JSONObject categories =
            	(JSONObject)jsonResponse.get("categories");
        JSONArray categoryList = (JSONArray)categories.get("category");
        int length = categoryList.size();
        for (int i = 0; i < length; i++) {
        	JSONObject object = (JSONObject) categoryList.get(i);
        	String childrenType = (String) object.get("children");
        	if (childrenType != null) {
        		if (childrenType.equals("variables")) {
        			if (object.get("children_dsid") != null) {
	        			String datasetId = (String) object.get("children_dsid");
	        			// The whole matching entry is returned so that findParentId can read its
	        			// ID.
	        			if (persistentIdentifier.equals(datasetId))
	        				return object;
        			}
        		} else {
        			String catid = (String) object.get("ID");
        			if (catid != null) {
        				JSONObject found = findCategoryObject(baseURL,
        										  persistentIdentifier, catid);
        				if (found != null)
        					return found;
        			}
        		}
        	}
        }
		
		return null;
	}
}
