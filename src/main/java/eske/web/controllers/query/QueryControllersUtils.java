/*
 * Static helpers shared by the query controllers for deciding which facets apply to a product,
 * turning request parameters into constraints on a QueryInput, and narrowing cached facet
 * hierarchies to the values a query still returns. getProductFacets calls
 * getUnconstrainedProductFacets once per product, and populateConstraintsMap fills the QueryInput
 * through getConstraintValues. The retrieveUpdatedFacets variants run queryService.queryFacets on
 * the constrained input and prune each hierarchy with FacetUtils.purgeHierarchyListedMap. The
 * public variant populates constraints itself, while the protected one expects an input whose
 * product and constraints are already set.
 */
package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.FacetUtils;
import eske.model.query.OntoParsMap;
import eske.model.query.OntologyResource;
import eske.model.query.QueryInput;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.OntologyService;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;
import eske.utils.ObjectsFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.util.Assert;

public class QueryControllersUtils {
	
	/**
	 * Request parameters named "facet" or "mode" are control values, so populateConstraintsMap
	 * skips them before checking the config for a path.
	 */
	public static final String PARAM_FACET = "facet";
	public static final String PARAM_MODE = "mode";
	public static final String MODE_NONE = "NONE";
	public static final String MODE_ADD = "ADD";
	public static final String MODE_REMOVE = "REMOVE";
	public static final String MODE_LEFT = "LEFT";
	public static final String MODE_RIGHT = "RIGHT";
	public static final String MODE_SELECT = "SELECT";
	public static final String MODE_RESET = "RESET";
	public static final String MODE_INIT = "INIT";
	
	/**
	 * Session attribute under which QueryFacetsAsynchController stores the pruned facet map after
	 * each request.
	 */
	public static final String SESSION_FACETS = "eske.query.facets";
	public static final String SESSION_PRODUCT_FACETS = "eske.query.productFacets";
	public static final String SESSION_FACETS_LIST = "eske.web.controllers.query.QueryFacetsList";
	
	public static final String FACET_LABELS = "facetLabels";
	public static final String FACET_OPTIONS = "facetOptions";
	
	/** Logger defined for logging messages */
	private static final Log LOG = LogFactory.getLog(QueryControllersUtils.class);
	
	/**
	 * Gets the facets of each selectable product.
	 *
	 * @param config the config
	 * @param ontologyService the ontology service
	 * @return the product facets
	 */
	public static LinkedHashMap<String,LinkedHashMap<String,String>> getProductFacets(
			SemanticFacetsConfig config, 
			LinkedHashMap<String,String> selectableFacets,
			LinkedHashMap<String,Map<String,String>> selectableProducts,
			OntologyService ontologyService) throws QueryException {
		
		// Keys follow the iteration order of selectableProducts because both maps are
		// LinkedHashMaps. A product whose class matches no facet still gets an empty entry.
		LinkedHashMap<String,LinkedHashMap<String,String>> productFacets = new LinkedHashMap<String,LinkedHashMap<String,String>>();
		
		for (String productKey : selectableProducts.keySet()) {
			LinkedHashMap<String,String> thisProductFacets = getUnconstrainedProductFacets(productKey, config, selectableFacets, ontologyService);
			productFacets.put(productKey, thisProductFacets);
		}
		
		return productFacets;
	}
	
	public static LinkedHashMap<String,String> getUnconstrainedProductFacets(
			String productKey,
			SemanticFacetsConfig config, 
			LinkedHashMap<String,String> selectableFacets,
			OntologyService ontologyService) throws QueryException {
		
		LinkedHashMap<String,String> productFacets = new LinkedHashMap<String,String>() ;

		// Spring's Assert throws IllegalArgumentException for a product key without a configured
		// path. The first element of that path is taken as the product's ontology class.
		Assert.isTrue(config.getPath(productKey)!= null, "Invalid product key:" + productKey);
		String productClass = config.getPath(productKey).get(0);
		Set<OntologyResource> superClasses = ontologyService.getSuperClasses(productClass);
		
		for (String facetKey : selectableFacets.keySet()) {
			// Every selectable facet key must also have a non-empty path in config, otherwise
			// path.get(0) fails.
			List<String> path = config.getPath(facetKey);
			String pathStart = path.get(0);
			// A facet belongs to the product when its path starts at the product class or one of its superclasses.
			if (productClass.equals(pathStart) || superClasses.contains(new OntologyResource(OntoParsMap.encodeNamespace(pathStart), null, null))) {
				productFacets.put(facetKey, selectableFacets.get(facetKey));
			}
		}
		
		return productFacets;
	}
	
	@SuppressWarnings("rawtypes")
	protected static void populateConstraintsMap(HttpServletRequest request, QueryInput queryInput, 
			SemanticFacetsConfig semanticPathMap,
			LinkedHashMap<String,Map<String,String>> implicitConstraints) {
		
		// A parameter is kept only if config knows a path for it. Each matching parameter may
		// carry several values, which getConstraintValues filters.
		Map requestMap = request.getParameterMap();
		Iterator iter = requestMap.keySet().iterator();
		while (iter.hasNext()) {
			String pname = (String) iter.next();
			if (PARAM_MODE.equals(pname)) 
				continue;
			if (PARAM_FACET.equals(pname)) 
				continue;
			if (semanticPathMap.getPath(pname) == null)
				continue;

			String[] pvalues = (String[])requestMap.get(pname);
			List<String> fvalues = getConstraintValues(pname, pvalues, semanticPathMap.getDefaultNumValues());

			if (!fvalues.isEmpty())
				queryInput.addConstraint(pname, fvalues);
		}
		
		// Implicit constraints are added after the request ones. implicitConstraints must have an
		// entry for the query's product, or the loop fails with a NullPointerException.
		String product = queryInput.getProduct();
		Map<String,String> implicitConstraintsValues = implicitConstraints.get(product);
		for (String key : implicitConstraintsValues.keySet()) {
			queryInput.addConstraint(key, implicitConstraintsValues.get(key));
		}
		
	}
	
	/**
	 * Same request-parameter handling as the overload above, without adding implicit per-product
	 * constraints.
	 */
	@SuppressWarnings("rawtypes")
	protected static void populateConstraintsMap(HttpServletRequest request, QueryInput queryInput, 
			SemanticFacetsConfig semanticPathMap) {
		
		Map requestMap = request.getParameterMap();
		Iterator iter = requestMap.keySet().iterator();
		while (iter.hasNext()) {
			String pname = (String) iter.next();
			if (PARAM_MODE.equals(pname)) 
				continue;
			if (PARAM_FACET.equals(pname)) 
				continue;
			if (semanticPathMap.getPath(pname) == null)
				continue;

			String[] pvalues = (String[])requestMap.get(pname);
			List<String> fvalues = getConstraintValues(pname, pvalues, semanticPathMap.getDefaultNumValues());

			if (!fvalues.isEmpty())
				queryInput.addConstraint(pname, fvalues);
		}
	}

	/**
	 * Drops null, blank and "--Any--" values and trims the rest. For a facet listed in
	 * defaultNumValues, a value numerically equal to the default is also dropped: with default
	 * "0", input "0.0" is skipped while "2.5" is kept. A non-numeric value for such a facet throws
	 * NumberFormatException.
	 */
	protected static List getConstraintValues(String pname, String[] pvalues, Map<String,String> defaultNumValues) {
		List<String> fvalues = ObjectsFactory.newArrayListOfStrings();
		for (int i = 0; i < pvalues.length; i++) {
			if (pvalues[i]!= null && pvalues[i].trim().length() > 0 && !pvalues[i].equals("--Any--") ) {
				if (defaultNumValues.get(pname) == null)
					fvalues.add(pvalues[i].trim());
				else {
					// numeric facets: skip values equal to the default
					float fv1 = Float.parseFloat(defaultNumValues.get(pname));
					float fv2 = Float.parseFloat(pvalues[i]);
					if (fv1 != fv2)
						fvalues.add(pvalues[i].trim());
				}
			}
		}
		return fvalues;
	}
	
	protected static Map<String,Map<Facet,String>> retrieveUpdatedFacets(
			QueryInput input,
			QueryService queryService,
			Map<String, Map<Facet,String>> facets, 
			Map<String, LinkedHashMap<String,String>> productFacets) throws QueryException {
		
		// Only facets of the input's product whose cached hierarchy is non-empty are sent to
		// queryFacets. Every product facet key needs an entry in facets, since
		// facets.get(fkey).size() is called on it.
		Map<String,String> selectedProductFacets = productFacets.get(input.getProduct());
		Set<String> selectedProductFacetKeys = new HashSet<String>();
		for (String fkey: selectedProductFacets.keySet()) {
			if (facets.get(fkey).size() > 0)
				selectedProductFacetKeys.add(fkey);
		}
		
		long start = System.currentTimeMillis();
		
		Map<String, Set<String>> facetValuesMap = queryService.queryFacets(selectedProductFacetKeys, input);
		
		long stop = System.currentTimeMillis();
		LOG.debug("Query Time:" + (stop-start)/1000.0 + " secs, fvm size=" + facetValuesMap.size());
		
		Map<String,Map<Facet,String>> newFacets = new HashMap<String,Map<Facet,String>>();

		// Facets the query returned values for are pruned to those values. Facets it returned
		// nothing for keep their cached hierarchy unchanged, so every product facet appears in the
		// result.
		for (String fkey: selectedProductFacets.keySet()) {
			Map<Facet,String> fhierarchy = facets.get(fkey);
			if (facetValuesMap.get(fkey) != null) {
				Set<String> keepValues = facetValuesMap.get(fkey);
				Map<Facet,String> newFhierarchy = FacetUtils.purgeHierarchyListedMap(fhierarchy, keepValues);
				newFacets.put(fkey, newFhierarchy);
			} else {
				newFacets.put(fkey, facets.get(fkey));
			}
		}
		
		return newFacets;
	}
		
	public static Map<String,Map<Facet,String>> retrieveUpdatedFacets(
			HttpServletRequest request, Object command, 
			SemanticFacetsConfig facetPaths, 
			QueryService queryService,
			Map<String,Map<Facet,String>> facets)
			throws QueryException {
		
		// command must be a QueryInput, and its constraints are filled from the request before the
		// query runs.
		QueryInput input = (QueryInput) command;
		
		populateConstraintsMap(request, input, facetPaths);
		
		long start = System.currentTimeMillis();
		
		Map<String, Set<String>> facetValuesMap = queryService.queryFacets(input);
		
		long stop = System.currentTimeMillis();
		LOG.debug("Query Time:" + (stop-start)/1000.0 + " secs, fvm size=" + facetValuesMap.size());
		
		Map<String,Map<Facet,String>> newFacets = new HashMap<String,Map<Facet,String>>();
		
		// Unlike the protected overload, facets absent from the query result are left out, so an
		// empty facetValuesMap gives an empty map.
		for (String fkey: facets.keySet()) {
			Map<Facet,String> fhierarchy = facets.get(fkey);
			if (facetValuesMap.get(fkey) != null) {
				Set<String> keepValues = facetValuesMap.get(fkey);
				Map<Facet,String> newFhierarchy = FacetUtils.purgeHierarchyListedMap(fhierarchy, keepValues);
				newFacets.put(fkey, newFhierarchy);
			}
		}
		
		return newFacets;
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
	 * Instantiates a new query controllers utils.
	 */
	private QueryControllersUtils() {

	}
}
