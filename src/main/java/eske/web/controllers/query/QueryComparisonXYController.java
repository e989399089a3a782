/*
 * Builds the text pieces of a comparison table with one row per component and one column per
 * comparison criterion, overriding three hooks of QueryComparisonController. getFields and
 * getColumnDefs both start with a fixed "component" entry followed by one entry per criterion in
 * the set's iteration order. The same criteria set must therefore reach all three methods so the
 * columns line up with the rows that getDataString emits.
 */
package eske.web.controllers.query;

import eske.service.query.api.QueryService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryComparisonXYController extends QueryComparisonController {

	public QueryComparisonXYController(
			final QueryService theQueryService) {
		super(theQueryService);
	}

	/**
	 * @see eske.web.controllers.query.QueryComparisonController#getFields(java.util.Set, java.util.Set)
	 */
	@Override
	protected String getFields(Set<String> components, Set<String> criteria) {
		String fieldDef = quotify("component") + ",";
		int cnt = 0;
		for (String c : criteria) {
			fieldDef += (cnt++ > 0 ? "," + quotify(c) : quotify(c));
		}
		return fieldDef;
	}

	/**
	 * @see eske.web.controllers.query.QueryComparisonController#getColumnDefs(java.util.Set, java.util.Set)
	 */
	@Override
	protected String getColumnDefs(Set<String> components,
			Set<String> criteria) {
		String columnDefs = "{key:" + quotify("component")
				+ ", sortable:true, resizeable:true, label: "
				+ quotify("Component") + "},";
		int cnt = 0;
		for (String c : criteria) {
			String column = "{key:" + quotify(c) +
					", sortable:true,  resizeable:true, label:" +
					quotify(getComparisonCriteriaMap().get(c)) +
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
		// Components are consumed in step with mapList, so the n-th map is labelled with the n-th
		// component. Both must therefore come in the same order, and a mapList longer than
		// components makes it.next() throw NoSuchElementException.
		Iterator<String> it = components.iterator();
		for (Map<String,String> map: mapList) {
			String component = quotify(getModelName(it.next()));
			data += (cnt++ > 0 ? "," : "");
			data += "{";
			data += "component:" + component + ",";
			int idx = 0;
			for (String c : criteria) {
				data += (idx++ > 0 ? "," : "");
				data += c + ":";
				data += quotify(cleanUpString(map.get(c)));
			}
			data += "}";
		}
		return "displayData:[ " + data + "]";
	}
}
