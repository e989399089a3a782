package eske.web.controllers.query;

import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class QueryComparisonExcelController extends QueryComparisonController {

    public QueryComparisonExcelController(QueryService queryService) {
        super(queryService);
    }

    /**
     * Prepares a string representation of the comparison that is copy and paste
     * friendly and writes it to the response.
     *
     * @param request The servlet request
     * @param response The servlet response
     * @return always <code>null</code>; the result is written to the response
     */
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws QueryException {
        //All URIs (i.e. components)
        Map<String, String[]> map = request.getParameterMap();
        List<String> components = map.get("component") != null
                ? Arrays.asList(map.get("component")) : Collections.EMPTY_LIST;
        List<String> criteria = map.get("criterion") != null
                ? Arrays.asList(map.get("criterion")) : Collections.EMPTY_LIST;

        //Only take the first one and only one (could use a multibox/textbox)
        //The orientation is "ok" for xy, anything else is yx
        String orientation = map.get("orientation") != null
                ? Arrays.asList(map.get("orientation")).get(0) : XY;

        List<Map<String, String>> mapList = new LinkedList<Map<String, String>>();
        for (String component : components) {
            mapList.add(getFacetsMap(getQueryService().queryResult(component)));
        }

        String data = new StringBuilder("Copy and paste the data below into Excel").
                append(EOL).toString();
        data = new StringBuilder(data).
                append("-------------------------------------------").
                append(EOL).toString();
        data = new StringBuilder(data).
                append(orientation.equals(XY)
                        ? getExcelFormattedXYString(mapList, components, criteria)
                        : getExcelFormattedYXString(mapList, components, criteria)).
                toString();

        response.setContentType("text/plain");
        response.setHeader("Cache-Control", "no-cache"); //clearing the browser cache or we'll get "yesterdays" contentType :(
        try {
            //put it on the response
            response.getWriter().write(data);
        } catch (IOException e) {
            throw new QueryException(e.getMessage(), e);
        }
        return null;
    }

    private String getExcelFormattedXYString(List<Map<String, String>> mapList, List<String> components, List<String> criteria) {
        String data = "Comparison Criteria\t";
        int cnt = 0;
        for (String c : components) {
            data = new StringBuilder(data).
                    append(cnt++ > 0
                            ? new StringBuilder("\t").append(getModelName(c)).toString()
                            : getModelName(c)).toString();
        }
        data = new StringBuilder(data).append(EOL).toString();
        for (String criterion : criteria) {
            //the caption/criterion
            data = new StringBuilder(data).append(getComparisonCriteriaMap().
                    get(criterion)).append("\t").toString();
            int idx = 0;
            for (Map<String, String> map : mapList) {
                data = new StringBuilder(data).append(
                        idx++ > 0 ? "\t" : "").toString();
                data = new StringBuilder(data).append(
                        map.get(criterion) == null ? "" : map.get(criterion)).
                        toString();
            }
            data = new StringBuilder(data).append(EOL).toString();
        }
        return data;
    }

    protected String getExcelFormattedYXString(List<Map<String, String>> mapList, List<String> components, List<String> criteria) {
        //flip orienatation: left to right, header is the title of the criteria compared, the left column is the model names
        //And this is the header for the first column "Component" so the spacing can be a little tricky
        String data = "Component\t";
        int cnt = 0;
        //these are the captions data
        for (String c : criteria) {

            data = new StringBuilder(data).
                    append(cnt++ > 0
                            ? new StringBuilder("\t").append(getComparisonCriteriaMap().get(c)).toString()
                            : getComparisonCriteriaMap().get(c)).toString();
        }

        data = new StringBuilder(data).append(EOL).toString();
        cnt = 0;
        for (Map<String, String> map : mapList) {
            //the model name, i.e. the first column
            data = new StringBuilder(data).append(
                    getModelName(components.get(cnt++))).append("\t").toString();
            int idx = 0;
            for (String c : criteria) {
                data = new StringBuilder(data).append(
                        idx++ > 0 ? "\t" : "").toString();
                data = new StringBuilder(data).append(
                        map.get(c) == null ? "" : map.get(c)).toString();
            }
            data = new StringBuilder(data).append(EOL).toString();
        }

        return data;
    }

    @Override
    protected String getDataString(List<Map<String, String>> mapList,
            Set<String> components,
            Set<String> criteria) {
        return null;
    }

    @Override
    protected String getFields(Set<String> components, Set<String> criteria) {
        return null;
    }

    @Override
    protected String getColumnDefs(Set<String> components, Set<String> criteria) {
        return null;
    }
}
