/*
 * Renders the model comparison page for the '|'-separated model URIs in the uris parameter. Each
 * URI is looked up through QueryService for a display name, and the URI itself serves as the name
 * when the lookup throws. The view model gets the URIs, a comma-joined string of their names and,
 * for each configured metadata group, a URI-to-name map with excluded URIs removed. The metadata
 * maps and the exclusion set are filled through setters and shared by every request.
 */
package eske.web.controllers.query;

import eske.model.query.QueryResult;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;
import eske.web.bind.ServletRequestUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ModelComparisonController extends AbstractController
{
    private static final String COMPARISON_INFO = "comparisonInfo";
    private static final Log LOG = LogFactory.getLog(ModelComparisonController.class);
    private static final String MODELS = "models";
    private static final String VIEW_JSP = "/query/model-comparison";
    /**
     * Holds URIs, the values of the configured maps, not display names; prepareMetaDataMap drops
     * entries whose URI is listed here.
     */
    private final Set<String> excludeMetaDataSet = new HashSet<String>();
    /**
     * LinkedHashMap keeps the configured group order, which is the order the groups are added to
     * the view model, and each group name becomes a model key.
     */
    private final Map<String, Map<String, String>> metaDataMapsMap = new LinkedHashMap<String, Map<String, String>>();
    private final QueryService queryService;

    public ModelComparisonController(QueryService queryService)
    {
        this.queryService = queryService;
    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        String uris = null;

        //Have to get the URI or else we can't do shit
        // If the 'uris' parameter is missing this stays null
        try {
            // If this throws ServletRequestBindingException, uris stays null and the page renders
            // with no models instead of an error.
            uris = ServletRequestUtils.getRequiredStringParameter(request, "uris");
        } catch (ServletRequestBindingException e) {}

        // split takes a regex, so the pipe is escaped; e.g. "u1|u2" gives [u1, u2], while an empty
        // string gives one empty model id.
        List<String> models = uris == null ? Collections.EMPTY_LIST : Arrays.asList(uris.split("\\|"));

        //Get a map of models
        Map<String, String> modelMap = getModelMap(models);

        Map<String, Object> model = new LinkedHashMap<String, Object>();
        // Keys keep request order, and a URI given twice appears once because getModelMap builds a
        // LinkedHashMap keyed by URI.
        model.put(MODELS, modelMap.keySet());

        StringBuilder sb = new StringBuilder("");
        //prepare the comparison info
        int cnt = 0;
        for (String s : modelMap.values())
        {
            // Only the first name has cnt 0, so names A, B and C join as "A, B, C".
            sb.append(cnt++ == 0 ? s : new StringBuilder(", ").append(s).toString());
        }

        //prepare the comparison info
        model.put(COMPARISON_INFO, sb.toString());

        //populate all metadata objects
        for (Map.Entry<String, Map<String, String>> entry : metaDataMapsMap.entrySet())
        {
            // Groups are put after "models" and "comparisonInfo", so a group with either name
            // would replace that entry.
            model.put(entry.getKey(), prepareMetaDataMap(entry.getValue()));
        }

        return new ModelAndView(VIEW_JSP, model);
    }

    private Map<String, String> getModelMap(List<String> models)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String s : models)
        {
            try
            {
                map.put(s, getModelName(s));
            } catch (QueryException e)
            {
                // A failed lookup uses the URI as its own name instead of failing the whole
                // request.
                map.put(s, s);
            }
        }

        return Collections.unmodifiableMap(map);
    }

    private String getModelName(String id) throws QueryException
    {
        // A null id, a result that is null or a result without facets all give an empty name.
        if (id == null)
        {
            return "";
        }

        QueryResult qr = queryService.queryResult(id);
        return qr != null && qr.getFacets() != null ? qr.getName() : "";
    }

    /**
     * Expecting a <code>Map</code> of <code>Map</code>s between catalog folder
     * and URI<->display name<code>Map</code>s.
     *
     * @param metaDataMapsMap
     */
    public void setMetaDataMapsMap(Map<String, Map<String, String>> metaDataMapsMap)
    {
        // Adds to the existing map rather than replacing it, so repeated calls merge and later
        // values for the same group win.
        this.metaDataMapsMap.putAll(Collections.unmodifiableMap(metaDataMapsMap));
    }

    public void setExcludeMetaDataSet(Set<String> excludeMetaDataSet)
    {
        // Merges into the existing set, so URIs from earlier calls stay excluded.
        this.excludeMetaDataSet.addAll(excludeMetaDataSet);
    }

    private Map<String, String> prepareMetaDataMap(Map<String, String> map)
    {
        //prepare a non-nested Map
        Map<String, String> m = new LinkedHashMap<String, String>();

        for (Map.Entry<String, String> e : map.entrySet())
        {
            // Entries map display name to URI; the URI is both the value checked against the
            // exclusion set and the new key, so when two names share one URI the later name is
            // kept.
            if (!excludeMetaDataSet.contains(e.getValue()))
            {
                //Flip name/URI to URI/name
                m.put(e.getValue(), e.getKey());
            }
        }

        //This bad boy doesn't change
        return Collections.unmodifiableMap(m);
    }
}
