package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.QueryInput;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Static helpers that turn facet maps and QueryInput into json-simple objects. The private
 * constructor prevents instances.
 */
public class QueryControllersJsonUtils {

	/** Logger defined for logging messages */
	private static final Log LOG = LogFactory.getLog(QueryControllersJsonUtils.class);
	
	/**
	 * Transforms a Map of facet keys to facet/label Maps into a JSONObject.
	 *
	 * @param facetsValuesMap the facets values map
	 * @return the jSON object
	 */
	public static JSONObject toJSON(Map<String, Map<Facet,String>> facetsValuesMap) {
		// JSONObject is a HashMap, so the output key order need not follow the input map.
		JSONObject jsonObj = newJSONobject();
		for (String fkey : facetsValuesMap.keySet()) {
			Map<Facet,String> subfacetsMap = facetsValuesMap.get(fkey);
			JSONArray jsonArray = toJSON1(subfacetsMap);
			jsonObj.put(fkey,jsonArray);
		}
		return jsonObj;
	}
	
	/**
	 * To json2.
	 *
	 * @param facets the facets
	 * @return the jSON array
	 */
	public static JSONArray toJSON2(Map<String, String> facets) {
		JSONArray jsonArray = newJSONarray();
		for (String facetKey : facets.keySet()) {
			String facetLabel = facets.get(facetKey);
			JSONObject _jsonObj = newJSONobject();
			_jsonObj.put("key",facetKey);
			_jsonObj.put("label",facetLabel);
			jsonArray.add(_jsonObj);
		}
		return jsonArray;
	}
	
	/**
	 * To json1.
	 *
	 * @param subfacetsMap the subfacets map
	 * @return the jSON array
	 */
	public static JSONArray toJSON1(Map<Facet, String> subfacetsMap) {
		JSONArray jsonArray = newJSONarray();
		// The label comes from the map value, not from Facet.getLabel(). The three-argument toJSON
		// does the opposite.
		for (Facet subfacet : subfacetsMap.keySet()) {
			String value = subfacet.getValue();
			String label = subfacetsMap.get(subfacet);
			JSONObject _jsonObj = newJSONobject();
			_jsonObj.put("value",value);
			_jsonObj.put("label",label);
			_jsonObj.put("description",subfacet.getDescription());
			jsonArray.add(_jsonObj);
		}
		return jsonArray;
	}
	
	/**
	 * Transforms the facet values into a JSONArray, one entry per facet.
	 *
	 * @param facetValues the facet values
	 * @param queryInput the query input
	 * @param facetLabels the facet labels
	 * @return the jSON array
	 */
	public static JSONArray  toJSON(Map<String, Map<Facet,String>> facetValues, QueryInput queryInput, Map<String, String> facetLabels) {
		JSONArray jsonArray = newJSONarray();
		for (String fkey : facetValues.keySet()) {
			JSONObject jsonObj = newJSONobject();
			jsonObj.put("key", fkey);
			// A facet counts as selected when the query already has a constraint under its key,
			// whatever the values.
			jsonObj.put("selected", queryInput.getConstraints().containsKey(fkey));
			jsonObj.put("label", facetLabels.get(fkey));
			// The parent entry gets empty value and description, so it has the same fields as its
			// child entries.
			jsonObj.put("value", "");
			jsonObj.put("description", "");
			
			JSONArray _jsonArray = newJSONarray();
			Map<Facet,String> values = facetValues.get(fkey);
			for (Facet subFacet: values.keySet()) {
				JSONObject _jsonObj = newJSONobject();
				_jsonObj.put("value", subFacet.getValue());
				// The String values of the inner map are ignored here. The label is taken from the
				// Facet itself.
				_jsonObj.put("label", subFacet.getLabel());
				_jsonObj.put("description", subFacet.getDescription());
				_jsonArray.add(_jsonObj);
			}
			jsonObj.put("values", _jsonArray);
			jsonArray.add(jsonObj);
		}
		return jsonArray;	
	}
	
	/**
	 * Transforms a QueryInput into a JSONObject.
	 *
	 * @param queryInput the query input
	 * @return the jSON object
	 */
	public static JSONObject toJSON(QueryInput queryInput) {
		JSONObject jsonObj = newJSONobject();
		
		jsonObj.put("offset", queryInput.getOffset());
		jsonObj.put("limit", queryInput.getLimit());
		
		jsonObj.put("product", queryInput.getProduct());
		
		Map<String,List<String>> constraints = queryInput.getConstraints();
		
		JSONObject jConstraints = newJSONobject();
		
		// Each constraint becomes an array, in list order. A key with an empty list gives an empty
		// array, and a null list throws NullPointerException.
		for (String key : constraints.keySet()) {
			List<String> values = constraints.get(key);
			JSONArray jsonArray = newJSONarray();
			for (String value : values) {
				jsonArray.add(value);
			}
			jConstraints.put(key, jsonArray);
		}
		
		jsonObj.put("constraints", jConstraints);
		
		return jsonObj;
	}

	/**
	 * Creates a new JSONArray object.
	 *
	 * @return the jSON array
	 */
	protected static JSONArray newJSONarray(){
		return new JSONArray();
	}
	
	/**
	 * Creates a new JSONObject object.
	 *
	 * @return the jSON object
	 */
	protected static JSONObject newJSONobject(){
		return new JSONObject();
	}
	
	/**
	 * Instantiates a new query controllers json utils.
	 */
	private QueryControllersJsonUtils() {

	}
}
