package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.FacetUtils;
import eske.model.query.QueryInput;
import eske.model.query.SemanticFacetsConfig;
import eske.model.workspace.SearchCriteria;
import eske.model.workspace.SearchFacet;
import eske.service.query.api.FacetService;
import eske.service.query.api.FacetServiceListener;
import eske.service.query.api.OntologyService;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * Stores different variants of a query form
 */
public class QueryStateFactory implements FacetServiceListener {
  /** Model attributes names */
  public static final String QUERY_PRODUCTS = "products";
  public static final String QUERY_PRODUCT = "product";
  public static final String QUERY_PRODUCT_FACETS = "productFacets";
  public static final String QUERY_USER_FACETS = "facets";
  public static final String QUERY_STATE = "queryState";
  public static final String QUERY_OUTPUT = "output";
  public static final String QUERY_INPUT = "input";
  public static final String QUERY_USER_SELECTED_OPTIONS = "selectedOptions";


  /** Parameters names */
  public static final String PARAM_SESSION="session";
  public static final String PARAM_FACET = "facet";
  public static final String PARAM_OPTION = "option";
  public static final String PARAM_OPTIONS = "options";
  public static final String PARAM_MODE = "mode";
  /**
   * This value must equal SimplQueryResultsSynchController.QUERY_TEXT ("hasText"), since both name
   * the same text constraint.
   */
  public static final String PARAM_TEXT = "hasText";

  /** Valid operations for composing a query: no change */
  public static final String ACTION_NONE = "NONE";

  /** Add a new facet */
  public static final String ACTION_ADD = "ADD";

  /** Remove a facet */
  public static final String ACTION_REMOVE = "REMOVE";

  /** Move a facet to the left */
  public static final String ACTION_LEFT = "LEFT";
  
  /** Move a facet to the right */
  public static final String ACTION_RIGHT = "RIGHT";

  /** Select one or more facet options */
  public static final String ACTION_SELECT = "SELECT";
  
  /** Reset all facets */
  public static final String ACTION_RESET = "RESET";
  
  /** Init */
  public static final String ACTION_INIT = "INIT";

  /** Configuration object */
  private final SemanticFacetsConfig config;

  /** Selectable facets <key, label> */
  private final LinkedHashMap<String, String> selectableFacets;

  /** Selectable products with their constraints */
  private final LinkedHashMap<String, Map<String, String>> selectableProducts;

  /** Facets Available for Querying synchronized  by facetService: not final */
  private volatile Map<String, Map<Facet, String>> applicationFacets;

  /** Product Specific Facets synchronized by facetService: not final */
  private volatile Map<String, LinkedHashMap<String, String>> productSelectableFacets;

  /** Facet Service */
  private final FacetService facetService;

  /** Query Service */
  private final QueryService queryService;

  /** Ontology service */
  private final OntologyService ontologyService;

  /** Instance of Log for this class */
  private static final Log LOG = LogFactory.getLog(QueryStateFactory.class);

  /**
   * Constructor
   *
   * @param facetPaths   semantic facets configuration
   * @param applicationFacets   map of facets to be used by this application <key, label>
   * @param products     map of products to be used by this application, with related <key, value> constraints
   * @param facetService facet service
   * @param ontologyService ontology service
   * @param queryService query service
   */
  public QueryStateFactory(SemanticFacetsConfig facetPaths, 
      LinkedHashMap<String, String> applicationFacets, 
      LinkedHashMap<String, Map<String, String>> products, 
      FacetService facetService,
      QueryService queryService, 
      OntologyService ontologyService) {

    this.config = facetPaths;

    // Set selectable facets and products
    this.selectableFacets = applicationFacets;
    this.selectableProducts = products;
    this.facetService = facetService;
    // applicationFacets and productSelectableFacets stay null until reload runs. create and change
    // fail with NullPointerException before then.
    this.facetService.subscribe(this);
    this.queryService = queryService;
    this.ontologyService = ontologyService;

  }

  /** Reload from facet service */
  public void reload() throws QueryException {

    if (LOG.isDebugEnabled()) {
      LOG.debug("Reloading facets...");
    }

    // The lock is the class object, so it is shared by every instance. Both maps are replaced
    // together.
    synchronized (QueryStateFactory.class) {
      this.applicationFacets = this.facetService.getFacetsHierarchyMap();

      // Facets for each product, constrained
      this.productSelectableFacets = Collections.unmodifiableMap(
          QueryControllersUtils.getProductFacets(this.config, this.selectableFacets, this.selectableProducts, this.ontologyService)
          );
    }
}

  /** Creates a new QueryState */
  public final QueryState create(String product, List<String> userFacets) throws Exception {

    // Product exists
    Assert.isTrue(this.selectableProducts.containsKey(product), "Invalid product=" + product);

    // Creates a new QueryState object
    QueryState queryState = new QueryState(product, this.selectableProducts.get(product));

    // Build the constrained product facet list
    this.constrainProductFacets(queryState);

    // Add applicable user facets 
    Set<String> constrainedProductfacets = queryState.getConstrainedProductFacets().keySet();
    // The constrained set was filled just above, so it can be checked here. An unknown key throws,
    // and a known key that does not apply to the product is silently dropped. The order of
    // userFacets becomes the facet order.
    for (String facetKey : userFacets) {

      // facetKey exists
      Assert.isTrue(this.selectableFacets.containsKey(facetKey), "Invalid user selected facet: " + facetKey);

      // Only facets applicable to the product are added
      if (constrainedProductfacets.contains(facetKey)) {
        queryState.addUserFacet(facetKey);
      }
    }

    // Set defaulta options of the first facet
    this.setFirstFacetOptions(queryState);

    // Only the first facet gets options. The others wait until the facets before them have
    // selections.
    return queryState;
  }

  public final QueryState create(String product) throws Exception {
    return this.create(product, new ArrayList<String>());
  }

  /** Creates a new QueryState object from a SearchCriteria */
  public final QueryState create(SearchCriteria searchCriteria) throws Exception {

    // Product
    String product = searchCriteria.getProduct();
    // Only facet names are taken from the criteria, in their given order. No options are selected.
    List<String> userFacets = new ArrayList<String>();

    // Add user selected facets
    for (SearchFacet searchFacet : searchCriteria.getFacets()) {
      userFacets.add(searchFacet.getName()); 
    }

    return this.create(product, userFacets);
  }

  /** Compute an update state of the QueryState object from a given change action */
  public String change(QueryState queryState, String action, String facet, String option) throws Exception {

    if (LOG.isDebugEnabled()) {
      LOG.debug("QueryStateFactory.change(): facet=" + facet + " mode=" + action + " option=" + option);
      LOG.debug("Query state BEFORE change:" + queryState.print().toString());
    }

    // Current user facet
    String outputFacet = null;

    // Actions match case-insensitively. An unknown action leaves the state unchanged and returns
    // null.
    if (action.equalsIgnoreCase(ACTION_ADD)) {

      outputFacet = facet;

      // Add new facet
      queryState.addUserFacet(facet);

      // Set facet choices
      if (queryState.getNumberOfUserFacets() == 1 || (queryState.getNumberOfUserFacets() > 1 && (queryState.getNumberOfUserSelectedFacets() == queryState.getNumberOfUserFacets() - 1))) {
        // The new facet gets options only if it is the sole facet or every earlier facet has a
        // selection. Example: 3 facets with 2 selected.
        this.setFacetOptions(outputFacet, queryState);
      }
    } else if (action.equalsIgnoreCase(ACTION_SELECT)) {

      // Selects user choices & move forward
      queryState.selectOption(facet, option);
      // The next facet's options are computed after the selection, so they reflect it.
      // selectOption has already reset the later facets.
      String nextFacet = queryState.getNextFacet(facet);
      if (nextFacet != null) {
        outputFacet = nextFacet;
        this.setFacetOptions(outputFacet, queryState);
      }
      // Recompute the set of product constraints
      this.constrainProductFacets(queryState);
    } else if (action.equalsIgnoreCase(ACTION_REMOVE)) {

      // Which facet to shift back
      String prevFacet = queryState.getPrevFacet(facet);

      // Remove the facet and cascades
      String nextFacet = queryState.getNextFacet(facet);
      // The neighbours were read before this, because after removal the facet is no longer a key
      // and both lookups would return null.
      queryState.removeFacet(facet);

      if (nextFacet != null) {

        // Clear all rightMost faces user choices
        queryState.resetFromFacet(nextFacet);

        // Shift back
        if (prevFacet == null) {
          // All facet options removed: 
          // pick the first facet and reset choices
          outputFacet = nextFacet;
          this.setFacetOptions(outputFacet, queryState);
        } else {
          int pfindex = queryState.getFacetIndex(prevFacet);
          // The next facet, which has now moved to prevFacet's index + 1, is repopulated only if
          // every facet up to prevFacet is selected. Example: remove B from A,B,C with A selected,
          // giving index 0 == 1 - 1, so C gets options.
          if (pfindex == queryState.getNumberOfUserSelectedFacets() - 1) {
            outputFacet = nextFacet;
            this.setFacetOptions(outputFacet, queryState);
          }
        }
      }
    } else if (action.equalsIgnoreCase(ACTION_LEFT)) {

      outputFacet = facet;

      // Move facet to the left in the order of facets
      int findex = queryState.getFacetIndex(facet);
      // The first facet cannot move left. Example: A,B,C with C moved left becomes A,C,B, and then
      // C and B are cleared.
      if (findex > 0 ) {
        queryState.moveLeft(facet);
        queryState.resetFromFacet(facet);
        this.setFacetOptions(outputFacet, queryState);
      }

    } else if (action.equalsIgnoreCase(ACTION_RIGHT)) {

      // Move facet to the right in the order of facets
      int findex = queryState.getFacetIndex(facet);
      if (findex < queryState.getNumberOfUserFacets() - 1) {
        outputFacet = queryState.getNextFacet(facet);
        // The reset runs before the move so that it covers both the facet and the neighbour that
        // ends up on its left. Example: A in A,B,C becomes B,A,C with all three cleared and B
        // returned.
        queryState.resetFromFacet(facet);
        queryState.moveRight(facet);
        this.setFacetOptions(outputFacet, queryState);
      }

    } else if (action.equalsIgnoreCase(ACTION_RESET)) {

      // Reset the queryState: keep user facets & reset options
      outputFacet = facet;
      // Facets and their order are kept. After the reset the selected count is 0, so only a facet
      // at index 0 is repopulated.
      queryState.resetUserFacets();
      this.setFacetOptions(outputFacet, queryState);

    } else if (action.equalsIgnoreCase(ACTION_INIT)) {
      // All user facets are dropped, and the returned facet is null.
      queryState.initUserFacets();
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Query state AFTER change:" + queryState.print().toString());
    }

    return outputFacet;

  }

  /**
   * Computes the constrained product facets of the given query state
   */
  private void constrainProductFacets(QueryState queryState) throws QueryException {

    // Compute product constraints: remove those options
    // that produce zero results in the current context (i.e. the current selected query dimensions)
    LinkedHashMap<String, String> constrainedProductFacets = queryState.getConstrainedProductFacets();
    // The state's own map is refilled in place.
    constrainedProductFacets.clear();

    // Compute constraints: limit set to 1 for speed-up
    QueryInput queryInput = queryState.getQueryInput();
    // getQueryInput builds a new object, so lowering the limit here does not affect the state's
    // limit. Only whether a facet has any option matters.
    queryInput.setLimit(1);

    // All product specific facets:
    String productKey = queryInput.getProduct();
    // This is null for a product without entries, and the loop below would then throw
    // NullPointerException.
    LinkedHashMap<String, String> allProductFacets = this.productSelectableFacets.get(productKey);

    // Apply constraints on each facet
    for (String facetKey : allProductFacets.keySet()) {

      Set<String> facetOptions = this.queryService.queryFacet(facetKey, queryInput);
      // Facets with no options in the current context are dropped. The order follows the product
      // facet map.
      if (facetOptions.size() > 0) {
        constrainedProductFacets.put(facetKey, allProductFacets.get(facetKey));
      }
    }
  }

  /** Sets options for the given facet */
  private void setFacetOptions(String facet, QueryState queryState) throws Exception {

    // Only the facet right after the selected ones gets its options
    int findex = queryState.getFacetIndex(facet);
    // Only the facet right after the selected ones is filled. Example: with 2 selected facets,
    // only index 2 is filled.
    if (findex == queryState.getNumberOfUserSelectedFacets()) {

      // Facet Values from unconstrained facet hierarchy
      Map<Facet, String> unconstrainedFacetOptions = this.applicationFacets.get(facet);

      if (LOG.isTraceEnabled()) {
        LOG.trace("Unconstrained Facet Options:");
        FacetUtils.print(unconstrainedFacetOptions);
      }

      // Compute constrained facet values
      QueryInput queryInput = queryState.getQueryInput();

      // Set of all keepValues based on the current context of user chosen facets&options
      Set<String> keepValues = this.queryService.queryFacet(facet, queryInput);

      if (LOG.isTraceEnabled()) {
        for (String keepFacet : keepValues) {
          LOG.trace("Keep facet:" + keepFacet);
        }
      }

      Map<Facet, String> constrainedFacetOptions = FacetUtils.purgeHierarchyListedMap(unconstrainedFacetOptions, keepValues);

      if (LOG.isTraceEnabled()) {
        LOG.trace("Constrained Facet Options:");
        FacetUtils.print(constrainedFacetOptions);
      }
      FacetUtils.print(constrainedFacetOptions);

      // setOptions also clears the selections of this facet and all later ones, and the options of
      // the later ones.
      queryState.setOptions(facet, constrainedFacetOptions);
    }
  }

  /** Pick the first facet and set its choices */
  private void setFirstFacetOptions(QueryState queryState) throws Exception {

    // list of facets to be shown First facet name
    Iterator iterator = queryState.getUserFacetsAvailableOptions().keySet().iterator();
    // A state with no user facets gets no options.
    if (iterator.hasNext()) {

      String facet = (String) iterator.next();

      // Add choices to first facet of this state
      this.setFacetOptions(facet, queryState);

    }
  }


  /**
   * Returns the facet hierarchies of the application
   * Unmodifiable view to avoid mutation
   *
   * @return Application facets <facet key, facet options>
   */
  Map<String, Map<Facet, String>> getApplicationFacets() {
    // Only the outer map is read-only. The inner option maps are returned as they are.
    // Collections.unmodifiableMap throws NullPointerException before reload has run.
    return Collections.unmodifiableMap(this.applicationFacets);
  }

  /** Getters */
  Map<String, LinkedHashMap<String, String>> getProductSelectableFacets() {
    return Collections.unmodifiableMap(this.productSelectableFacets);
  }

}
