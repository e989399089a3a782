package eske.web.controllers.query;

import eske.model.metrics.UserSearchType;
import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.service.metrics.api.UserMetricsService;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;
import eske.service.security.api.RuntimeUserService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Semantic Facet Query simple minimalistic Form (full text only)
 */

@RequestMapping("/query/simple.htm")
@Controller(value = "simpleQueryResultsSynchController")
public class SimplQueryResultsSynchController {

  /** Query Service */
  private final QueryService queryService;

  /** User Service */
  private final RuntimeUserService runtimeUserService;
  
  /** User Metrics Service */
  private final UserMetricsService userMetricsService;

  /** Default product */
  private String defaultProduct = "GeophysicalDataset";

  /** Model attributes */
  protected static final String QUERY_INPUT = "input";
  protected static final String QUERY_OUTPUT = "output";
  
  /** Product parameter (if null then use the default product) */
  public static final String QUERY_PRODUCT = "product";

  /** Text parameter */
  public static final String QUERY_TEXT = "hasText";

  /** Views */
  private static final String VIEW = "query/query-simple";

  /** Instance of Log for this class */
  private static final Log LOG = LogFactory.getLog(SimplQueryResultsSynchController.class);


  /**
   * Constructor
   *
   * @param queryService Query Service
   * @param runtimeUserService User Service
   * @param userMetricsService User Metrics Service
   */
  @Autowired
  public SimplQueryResultsSynchController(@Qualifier(value = "queryService") QueryService queryService,
                                          RuntimeUserService runtimeUserService,
                                          UserMetricsService userMetricsService) {
    this.queryService = queryService;
    this.runtimeUserService = runtimeUserService;
    this.userMetricsService = userMetricsService;
  }

  /**
   * Application controllers form backing object
   *
   * @return backing object for the form
   */
  @ModelAttribute(value = QUERY_INPUT)
  public QueryInput formBackingObject(
      @RequestParam(value = QUERY_PRODUCT, required = false) String product) {
    // A null, empty or whitespace-only product falls back to the default product.
    return StringUtils.hasText(product) ? new QueryInput(product) : new QueryInput(this.defaultProduct);
  }

  /**
   * GET method for the controllers
   *
   * @param input      Query Input backing object
   * @param text Text input for the simple query form
   * @param model      Model map
   * @return name of the view to be served
   * @throws QueryException
   */
  @RequestMapping(method = RequestMethod.GET)
  protected String doGet(@ModelAttribute(value = QUERY_INPUT) QueryInput input,
                         @RequestParam(value = QUERY_TEXT, required = false) String text,
                         ModelMap model) throws QueryException {

    // Add text constraint if not empty
    if (StringUtils.hasText(text)) {
      // Without text there is no query, no output in the model and no search record. The key
      // matches QueryStateFactory.PARAM_TEXT.
      input.addConstraint(QUERY_TEXT, text);

      if (LOG.isDebugEnabled()) {
        LOG.debug(input.toString());
      }

      // Query Results
      long start = System.currentTimeMillis();
      // A QueryException propagates, so no output is stored and no search is recorded.
      QueryOutput output = this.queryService.queryResults(input);
      long stop = System.currentTimeMillis();

      if (LOG.isDebugEnabled()) {
        // Milliseconds are converted to seconds. Example: 1250 ms is logged as 1.25.
        LOG.debug("Query Time:" + (((double) (stop - start)) / 1000) + " secs");
      }

      // Store results in the model
      model.put(QUERY_OUTPUT, output);
      
      // Store user search data
      this.userMetricsService.storeUserSearch(
          this.runtimeUserService.getUser(), 
          input,
          UserSearchType.SIMPLE_SEARCH);
    }
    // The same view is returned whether or not a query ran. The view must handle a missing output.
    return VIEW;
  }

}
