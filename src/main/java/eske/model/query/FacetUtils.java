package eske.model.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for "hierarchy listed maps": a facet tree flattened depth-first into an ordered map
 * of facet to display label, where the label is indented by the facet's depth.
 */
public class FacetUtils {

	private static final Log LOG = LogFactory.getLog(FacetUtils.class);

	/** Added before the label once per level of depth. */
	public static final String INDENT = "\u00A0\u00A0";

	/** Orders sibling facets by label, ignoring case. */
	private static final Comparator<Facet> LABEL_ORDER = new Comparator<Facet>() {
		public int compare(Facet f1, Facet f2) {
			String l1 = f1.getLabel() == null ? "" : f1.getLabel();
			String l2 = f2.getLabel() == null ? "" : f2.getLabel();
			return l1.compareToIgnoreCase(l2);
		}
	};

	/**
	 * Flattens the tree under facet depth-first, siblings ordered by label. With skipRoot the
	 * root itself is left out and its sub-facets start at depth 0, so a root with no sub-facets
	 * gives an empty map. A facet reached twice keeps its first position.
	 */
	public static Map<Facet, String> toHierarchyListedMap(Facet facet, boolean skipRoot) {
		Map<Facet, String> map = new LinkedHashMap<Facet, String>();
		if (facet == null)
			return map;
		if (skipRoot)
			addSubFacets(facet, 0, map);
		else
			addFacet(facet, 0, map);
		return map;
	}

	/**
	 * Keeps, in order, the entries whose facet value is in keepValues or has a sub-facet at any
	 * depth whose value is. The input map is not changed.
	 */
	public static Map<Facet, String> purgeHierarchyListedMap(Map<Facet, String> hierarchy, Set<String> keepValues) {
		Map<Facet, String> map = new LinkedHashMap<Facet, String>();
		for (Map.Entry<Facet, String> entry : hierarchy.entrySet())
			if (isKept(entry.getKey(), keepValues))
				map.put(entry.getKey(), entry.getValue());
		return map;
	}

	/**
	 * Logs each entry at debug level.
	 */
	public static void print(Map<Facet, String> hierarchy) {
		if (hierarchy == null || !LOG.isDebugEnabled())
			return;
		for (Map.Entry<Facet, String> entry : hierarchy.entrySet())
			LOG.debug("Facet value=" + entry.getKey().getValue() + " label=" + entry.getValue());
	}

	private static void addFacet(Facet facet, int depth, Map<Facet, String> map) {
		if (map.containsKey(facet))
			return;
		StringBuilder label = new StringBuilder();
		for (int i = 0; i < depth; i++)
			label.append(INDENT);
		label.append(facet.getLabel());
		map.put(facet, label.toString());
		addSubFacets(facet, depth + 1, map);
	}

	private static void addSubFacets(Facet facet, int depth, Map<Facet, String> map) {
		List<Facet> subFacets = new ArrayList<Facet>(facet.getSubFacets());
		Collections.sort(subFacets, LABEL_ORDER);
		for (Facet subFacet : subFacets)
			addFacet(subFacet, depth, map);
	}

	private static boolean isKept(Facet facet, Set<String> keepValues) {
		if (keepValues.contains(facet.getValue()))
			return true;
		for (Facet subFacet : facet.getSubFacets())
			if (isKept(subFacet, keepValues))
				return true;
		return false;
	}

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private FacetUtils() { }
}
