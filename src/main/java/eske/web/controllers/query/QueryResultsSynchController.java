package eske.web.controllers.query;

import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.FacetService;
import eske.service.query.api.QueryService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * The faceted search page: the form shows every facet (refreshed by
 * {@link QueryFacetsAsynchController} as options are chosen); a submission runs the query with the
 * chosen facet values as constraints and shows the results under "output", beside the form.
 */
public class QueryResultsSynchController extends AbstractSynchController {

    /** The product of a form that names none. */
    private final String defaultProduct;

    public QueryResultsSynchController(SemanticFacetsConfig facetPaths, FacetService facetService,
            QueryService queryService, String defaultProduct) {
        super(facetPaths, facetService, queryService);
        this.defaultProduct = defaultProduct;
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        return new QueryInput(defaultProduct);
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception {
        QueryInput input = (QueryInput) command;
        QueryControllersUtils.populateConstraintsMap(request, input, getFacetPaths());
        QueryOutput output = getQueryService().queryResults(input);
        Map<String, Object> model = referenceData(request, command, errors);
        model.putAll(errors.getModel());
        model.put(QUERY_OUTPUT, output);
        return new ModelAndView(getSuccessView(), model);
    }
}
