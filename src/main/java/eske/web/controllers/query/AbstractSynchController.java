/*
 * Base for query form controllers that cache the facet hierarchy from FacetService and add it to
 * each form's reference data. Each instance subscribes itself to the FacetService when
 * constructed, and reload, run once after construction through @PostConstruct, swaps in a fresh
 * map from getFacetsHierarchyMap. referenceData exposes that map under "facets" together with the
 * bound QueryInput, after giving every configured numeric facet the user left unset its default
 * value.
 */
package eske.web.controllers.query;

import eske.model.query.Facet;
import eske.model.query.QueryInput;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.FacetService;
import eske.service.query.api.FacetServiceListener;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * A generic controller that synchronizes some state with {@link FacetService#getFacetsHierarchyMap()}
 */
abstract class AbstractSynchController
        extends SimpleFormController
        implements FacetServiceListener
{
    protected static final String QUERY_INPUT = "input";
    protected static final String QUERY_PRODUCT = "product";
    protected static final String QUERY_OUTPUT = "output";
    protected static final String QUERY_FACETS = "facets";
    protected static final String PARAM_SESSION = "session";
    protected static final String ATTRIBUTE_INPUT = "queryInput";
    /**
     * Volatile so that a map swapped in by reload on one thread is seen by request threads reading
     * it in referenceData and getFacets without a lock; the field is replaced whole, never changed
     * in place here.
     */
    private volatile Map<String, Map<Facet, String>> facets;
    private final SemanticFacetsConfig facetPaths;
    private final FacetService facetService;
    private final QueryService queryService;

    public AbstractSynchController(
            SemanticFacetsConfig facetPaths,
            FacetService facetService,
            QueryService queryService)
    {
        this.facetPaths = facetPaths;
        this.facetService = facetService;
        // Subscribes during construction, so the listener is registered before any subclass
        // constructor has finished.
        this.facetService.subscribe(this);
        this.queryService = queryService;
        // Requests bind onto a QueryInput stored under "input", the same key referenceData uses in
        // the model.
        setCommandClass(QueryInput.class);
        setCommandName(QUERY_INPUT);
    }

    @PostConstruct
    public void reload() throws QueryException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Reloading facets...");
        }

        /* These should be as fast as possible so keep this synchronization to a minimum.
         * This will synchronize with all AbstractSynchController.reload across the servlet.
         * Should also not give up the lock on a busy loop, serializing synchronization.
         */
        synchronized (AbstractSynchController.class)
        {
            // The lock is on the class, so reloads across every subclass and instance run one at a
            // time, while readers never take it.
            facets = facetService.getFacetsHierarchyMap();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> referenceData(
            HttpServletRequest request,
            Object command,
            Errors errors) throws Exception
    {
        // A raw HashMap because the facet map and the QueryInput are values of different types;
        // the unchecked warning is suppressed above.
        Map model = new HashMap();
        model.put(QUERY_FACETS, facets);

        QueryInput input = (QueryInput) command;
        // Defaults are added to the bound command object itself, not to a copy, before it is put
        // in the model.
        setDefaultValues(input);
        model.put(QUERY_INPUT, input);

        return model;
    }

    protected void setDefaultValues(QueryInput input)
    {
        // Must be non-null whenever defaults are configured, since get is called on it for each
        // default key.
        Map<String, List<String>> constraints = input.getConstraints();
        Map<String, String> defaultNumValues = facetPaths.getDefaultNumValues();

        if (facetPaths.getDefaultNumValues() != null)
        {
            for (String fkey : defaultNumValues.keySet())
            {
                // Only keys with no entry at all get a default, and a key mapped to an empty list
                // is left alone; e.g. defaults {a=1, b=2} with constraints {a=[5]} add only b=2.
                if (constraints.get(fkey) == null)
                {
                    String value = defaultNumValues.get(fkey);
                    input.addConstraint(fkey, value);
                }
            }
        }
    }

    protected Map<String, Map<Facet, String>> getFacets()
    {
        return facets;
    }

    protected SemanticFacetsConfig getFacetPaths()
    {
        return facetPaths;
    }

    protected QueryService getQueryService()
    {
        return queryService;
    }
    
}
