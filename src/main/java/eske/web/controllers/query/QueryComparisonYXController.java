/*
 * Builds the same comparison table transposed: one row per comparison criterion and one column per
 * component, overriding the three hooks of QueryComparisonController. The first column is keyed by
 * COMPARISON_CRITERIA and holds the criterion label from getComparisonCriteriaMap. Each further
 * column is keyed by the raw component string, so getFields, getColumnDefs and getDataString must
 * see the same components set in the same order.
 */
package eske.web.controllers.query;

import eske.service.query.api.QueryService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryComparisonYXController extends QueryComparisonController {
	private static final String COMPARISON_CRITERIA = "comparisonCriteria";
	
	public QueryComparisonYXController(
			final QueryService theQueryService) {
		super(theQueryService);
	}

	/**
	 * @see eske.web.controllers.query.QueryComparisonController#getColumnDefs(java.util.Set, java.util.Set)
	 */
	@Override
	protected String getColumnDefs(Set<String> components, Set<String> criteria) {
		String columnDefs = "{key:" + quotify(COMPARISON_CRITERIA)
				+ ", sortable:true, resizeable:true, label: "
				+ quotify("Comparison Criteria") + "},";
		int cnt = 0;
		for (String c : components) {
			String column = "{key:" + quotify(c) +
					", sortable:true,  resizeable:true, label:" +
					quotify(getModelName(c)) +
					"}";
			columnDefs += (cnt++ > 0 ? ("," + column) : column);
		}
		return columnDefs;
	}

	/**
	 * @see eske.web.controllers.query.QueryComparisonController#getDataString(java.util.List, java.util.Set, java.util.Set)
	 */
	@Override
	protected String getDataString(List<Map<String, String>> mapList, Set<String> components, Set<String> criteria) {
		String data = "";
		int cnt = 0;
		for (String criterion : criteria) {
			data += (cnt++ > 0 ? "," : "");
			data += "{";
			data += COMPARISON_CRITERIA + ":" + quotify(getComparisonCriteriaMap().get(criterion)) + ",";
			int idx = 0;
			// A fresh iterator per criterion restarts the components for every row. The n-th map
			// supplies the n-th component's value, so mapList and components must be parallel, and
			// mapList must be no longer than components.
			Iterator<String> it = components.iterator();
			for (Map<String,String> map: mapList) {
				String component = quotify(it.next());
				data += (idx++ > 0 ? "," : "");
				data += component + ":";
				data += quotify(cleanUpString(map.get(criterion)));
			}
			data += "}";
		}
		return "displayData:[ " + data + "]";
	}

	/**
	 * @see eske.web.controllers.query.QueryComparisonController#getFields(java.util.Set, java.util.Set)
	 */
	@Override
	protected String getFields(Set<String> components, Set<String> criteria) {
		String fieldDef = quotify(COMPARISON_CRITERIA) + ",";
		int cnt = 0;
		for (String c : components) {
			fieldDef += (cnt++ > 0 ? "," + quotify(c) : quotify(c));
		}
		return fieldDef;
	}
}
