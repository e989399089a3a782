/*
 * Spring MVC command controller that answers facet requests. It binds request parameters to a
 * QueryInput, prunes a cached facet hierarchy to the values still reachable under the request's
 * constraints, and writes the result as JSON straight to the response. reload loads the cache
 * after construction and replaces it on any later call, while handle only reads the current
 * reference and never changes it. The pruned map is also stored in the HTTP session.
 */
package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.QueryInput;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.FacetService;
import eske.service.query.api.FacetServiceListener;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;

import java.io.IOException;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * The Class QueryFacetsAsynchController.
 */
@Controller
public class QueryFacetsAsynchController extends AbstractCommandController implements FacetServiceListener {
	
	/** Cached facets */
	private transient volatile Map<String,Map<Facet,String>> facets;
	
	/** The facet paths. */
	private final transient SemanticFacetsConfig facetPaths;
	
	/** Facet service */
	private final transient FacetService facetService;
	
	/** The query service. */
	private final transient QueryService queryService;
	
	public static final String COMMAND_NAME = "input";
		
	/**
	 * Instantiates a new asynchronous query facets controller.
	 *
	 * @param theFacetPaths the the facet paths
	 * @param theFacetService the the facet service
	 * @param theQueryService the the query service
	 */
	@Autowired
	public QueryFacetsAsynchController(
			@Qualifier("applicationQueryConfig") final SemanticFacetsConfig theFacetPaths,
			@Qualifier("facetService") final FacetService theFacetService,
			@Qualifier("queryService") final QueryService theQueryService
			) {
		this.facetPaths = theFacetPaths;
		this.facetService = theFacetService;
		// Subscribes this controller as a FacetServiceListener. setCommandClass and setCommandName
		// make Spring bind each request into a new QueryInput exposed as "input".
		this.facetService.subscribe(this);
		this.queryService = theQueryService;
		setCommandClass(QueryInput.class);
		setCommandName(COMMAND_NAME);
	}
	
	
	/**
	 * Reload facets from service.
	 *
	 * @throws QueryException the query exception
	 */
	@PostConstruct
	public void reload() throws QueryException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reloading facets...");
		}
		// Writers serialise on the class object, and the volatile field lets handle read the
		// newest map without taking the lock.
		synchronized (QueryFacetsAsynchController.class) {
			this.facets = facetService.getFacetsHierarchyMap();
		}
	}
	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.AbstractCommandController#handle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, org.springframework.validation.BindException)
	 */
	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws QueryException, IOException {
		
		Map<String,Map<Facet,String>> newFacets = QueryControllersUtils
				.retrieveUpdatedFacets(request, command, this.facetPaths, this.queryService, facets);
		
		// An empty result writes no body, but the session attribute is set either way. Returning
		// null tells Spring the response is already handled, so no view is rendered.
		if (!newFacets.isEmpty()){
			String jsonString = QueryControllersJsonUtils.toJSON(newFacets).toString();
			logger.info(jsonString);
			response.getWriter().write(jsonString);
		}
		
		request.getSession().setAttribute(QueryControllersUtils.SESSION_FACETS, newFacets);
		
		return null;
	}
}
