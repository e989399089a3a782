package eske.web.controllers.query;

import eske.model.query.QueryResult;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Abstract superclass to compare queries.
 *
 * Consumes the following query string parameters
 * <ul>
 * <li>component: The components to compare; may be given several times</li>
 * <li>criterion: The criteria on which to compare the components. This can be as
 * many as you'd like: i.e. criterion=horizontalRes&criterion=verticalRes. The
 * actual value submitted to the query string parameter is the display value in
 * the Config comparison maps. For instance if 'Spatial Information' is mapped to
 * 'scienceCoordinateSystemMD' then the actual parameter name will be
 * 'scienceCoordinateSystemMD'. The values of these parameters are the query
 * string value that correlates to the <code>QueryInput</code>. The meaning of
 * the values depend on the correlation with <code>QueryInput</code> (note that
 * only <code>QueryInputs</code> are allowed at this time, not
 * <code>OutputResultSets</code>.</li>
 * <li>orientation: Indicates the orientation: yx (y-axis components (rows),
 * x-axis criterion (columns)) and xy (x-axis components (columns), y-axis
 * criterion (rows)) </li>
 * </ul>
 */
abstract class QueryComparisonController
        extends AbstractController
{

    private static class Alphabetize
            implements Comparator<String>
    {

        final Map<String, String> m = new HashMap<String, String>();

        private Alphabetize(Map<String, String> comparisonCriteriaMap)
        {
            m.putAll(comparisonCriteriaMap);
        }

        @Override
        public int compare(String key1, String key2)
        {
            String v1 = m.get(key1) != null ? m.get(key1) : key1;
            String v2 = m.get(key2) != null ? m.get(key2) : key2;
            return v1.compareTo(v2);
        }
    }
    private static final Log LOG = LogFactory.getLog(QueryComparisonController.class);
    //Static fields
    private static final String CRITERIA = "criteria";
    private static final String COMPONENTS = "components";
    private static final String COLUMN_DEF = "column_def";
    private static final String FIELDS = "fields";
    private static final String DATA = "data";
    protected static final String YX = "yx";
    protected static final String XY = "xy";
    protected static final String COMPONENT = "component";
    protected static final String ORIENTATION = "orientation";
    protected static final String CRITERION = "criterion";
    protected static final String EOL = System.getProperty("line.separator");
    //Instance fields
    private final QueryService queryService;
    //key = URI, value = name
    private final Map<String, String> modelMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    //key = parm value, value = display name
    private final Map<String, String> comparisonCriteriaMap = new LinkedHashMap<String, String>();
    final List<String> META_DATAS = Arrays.asList(
            "basicMD",
            "inputMD",
            "scienceMD",
            "scienceCoordinateSystemMD",
            "technicalMD",
            "outputsMD");

    //We'll use the same controller, view, and Ext.Store(s)
    //only the data will vary
    private volatile String view;

    public QueryComparisonController(QueryService queryService)
    {
        this.queryService = queryService;
    }

    /**
     * Performs the comparison and displays results in a grid.
     *
     * @param request The servlet request
     * @param response The servlet response
     * @return <code>ModelAndView</code> of View and Model for comparison display
     * to the user
     */
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws QueryException
    {
        //All URIs (i.e. components)
        Map<String, String[]> map = request.getParameterMap();
        Set<String> components = new HashSet<String>();
        //Comparison criteria
        Set<String> criteria = new TreeSet<String>(new Alphabetize(getComparisonCriteriaMap()));

        //Get the components out of the query string parameters
        components.addAll(map.get(COMPONENT) != null
                ? Arrays.asList(map.get(COMPONENT))
                : Collections.EMPTY_SET);

        //add each criterion (be it ingestMD, scienceMD, etc or facet generated criterion)
        for (String s : META_DATAS)
        {
            criteria.addAll(map.get(s) != null
                    ? Arrays.asList(map.get(s))
                    : Collections.EMPTY_LIST);
        }

        //Add facet criteria
        criteria.addAll(map.get(CRITERION) != null
                ? Arrays.asList(map.get(CRITERION))
                : Collections.EMPTY_LIST);

        //Only take the first one and only one (could use a multibox/textbox)
        //The orientation is "ok" for xy, anything else is yx
        String orientation = map.get(ORIENTATION) != null
                ? Arrays.asList(map.get(ORIENTATION)).get(0)
                : YX;

        List<Map<String, String>> mapList = new LinkedList<Map<String, String>>();
        for (String component : components)
        {
            QueryResult result = queryService.queryResult(component);
            if (result != null)
            {
                modelMap.put(component, result.getName());
            }
            mapList.add(getFacetsMap(result));
        }

        //needed to populate the column_defs object in the Ext.data.JsonStore
        String columnDefs = getColumnDefs(components, criteria);
        //needed for creating the Fields objects in the Ext.data.JsonStore
        String fields = getFields(components, criteria);
        //needed for the data in the Ext.data.JsonStore
        String data = getDataString(mapList, components, criteria);

        //HashMap to return results to the 'view'
        Map<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put(COLUMN_DEF, columnDefs);
        returnMap.put(FIELDS, fields);
        returnMap.put(DATA, data);
        returnMap.put(COMPONENTS, components);
        returnMap.put(CRITERIA, criteria);
        returnMap.put(ORIENTATION, orientation.equals(XY) ? YX : XY);

        return new ModelAndView(getView(), returnMap);
    }

    protected Map<String, String> getFacetsMap(QueryResult result)
    {
        if (result == null)
        {
            return Collections.EMPTY_MAP;
        }

        Map<String, Map<String, String>> map = result.getFacets().getMap();
        Map<String, String> resultMap = new HashMap<String, String>();
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet())
        {
            String key = entry.getKey();
            Set values = cleanUpThisInsaneMap(entry.getValue());
            resultMap.put(key, values.toString().replace("[", "").replace("]", ""));
        }
        return resultMap;
    }

    private Set<String> cleanUpThisInsaneMap(Map<String, String> map)
    {
        Set<String> set = new HashSet<String>();

        for (Map.Entry<String, String> entry : map.entrySet())
        {
            if (entry.getValue() == null)
            {
                set.add(entry.getKey());
            } else
            {
                set.add(entry.getValue());
            }
        }

        return set;
    }

    protected abstract String getFields(Set<String> components, Set<String> criteria);

    protected abstract String getColumnDefs(Set<String> components, Set<String> criteria);

    protected abstract String getDataString(List<Map<String, String>> mapList, Set<String> components, Set<String> criteria);

    protected String quotify(String text)
    {
        return new StringBuilder("\"")
                .append(removeQuotes(text))
                .append("\"")
                .toString();
    }

    private static String removeQuotes(String text)
    {
        if (text == null)
        {
            return text;
        }

        return text.replace("\"", "");
    }

    /**
     * Get the Model (or component) name or the given URI.
     *
     * @param component The URI of the component
     * @return The name of the component that corresponds to the given URI
     */
    protected String getModelName(String component)
    {
        return modelMap.get(component) == null ? component : modelMap.get(component);
    }

    /**
     * Expecting a a map of <code>Map</code>s between display names and
     * URI<->display name<code>Map</code>s.
     *
     * @param mapOfMaps The map of maps
     */
    public void setMetaDataMapsMap(Map<String, Map<String, String>> mapOfMaps)
    {
        for (Map<String, String> map : mapOfMaps.values())
        {
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> e : map.entrySet())
            {
                //Flip name/URI to URI/name
                m.put(e.getValue(), e.getKey());
            }

            comparisonCriteriaMap.putAll(Collections.unmodifiableMap(m));
        }
    }

    protected Map<String, String> getComparisonCriteriaMap()
    {
        return comparisonCriteriaMap;
    }

    private String getView()
    {
        return view;
    }

    public void setView(String view)
    {
        this.view = view;
    }

    protected QueryService getQueryService()
    {
        return queryService;
    }

    protected String cleanUpString(String string)
    {
        if (string == null)
        {
            return "";
        }

        return string.replaceAll("\n", "");
    }
}
