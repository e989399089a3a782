package eske.model.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the semantic (faceted) search, filled by setters from the settings file.
 * <p>
 * A path is [subject class, property, class, property, ..., terminal type], with prefixed
 * names, e.g. [esg:Dataset, esg:hasProject, esg:Project]. Paths are keyed by facet, product,
 * constraint or OAI setSpec name. Facet types: 0 nests classes and instances, 1 classes only,
 * 2 instances flat under the root (0 when not set).
 */
public class SemanticFacetsConfig {

	private Map<String, List<String>> paths = new LinkedHashMap<String, List<String>>();
	private List<String> supportedFacets = new ArrayList<String>();
	private Map<String, Integer> facetTypes = new LinkedHashMap<String, Integer>();
	private Map<String, List<String>> fixedConstraints = new LinkedHashMap<String, List<String>>();
	private Map<String, String> defaultNumValues = new LinkedHashMap<String, String>();

	/**
	 * Returns the path configured under key, or null when there is none. Read-only.
	 */
	public List<String> getPath(String key) {
		List<String> path = paths.get(key);
		return path == null ? null : Collections.unmodifiableList(path);
	}

	public void setPaths(Map<String, List<String>> paths) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : paths.entrySet())
			map.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		this.paths = map;
	}

	/**
	 * True when the path ends in a literal type (an xsd datatype or rdfs:Literal) rather than a
	 * class; false also for an unknown key.
	 */
	public boolean isPathLiteral(String key) {
		List<String> path = paths.get(key);
		if (path == null || path.isEmpty())
			return false;
		String type = OntoParsMap.encodeNamespace(path.get(path.size() - 1));
		return type.startsWith("xsd:") || "rdfs:Literal".equals(type);
	}

	/**
	 * Keys of the facets whose trees the facet service builds, in configured order.
	 */
	public List<String> getSupporetdFacets() {
		return Collections.unmodifiableList(supportedFacets);
	}

	public void setSupportedFacets(List<String> supportedFacets) {
		this.supportedFacets = new ArrayList<String>(supportedFacets);
	}

	/**
	 * The facet type of key: 0, 1 or 2; 0 when not configured.
	 */
	public int getFacetType(String key) {
		Integer type = facetTypes.get(key);
		return type == null ? 0 : type.intValue();
	}

	public void setFacetTypes(Map<String, Integer> facetTypes) {
		this.facetTypes = new LinkedHashMap<String, Integer>(facetTypes);
	}

	/**
	 * Constraints applied to every instance lookup: key (with a path) -> values; the first value
	 * replaces the path's last element. Read-only.
	 */
	public Map<String, List<String>> getFixedConstraints() {
		return Collections.unmodifiableMap(fixedConstraints);
	}

	public void setFixedConstraints(Map<String, List<String>> fixedConstraints) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : fixedConstraints.entrySet())
			map.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<String>(entry.getValue())));
		this.fixedConstraints = map;
	}

	/**
	 * Default value of each numeric facet (key -> number text); a request value equal to it adds
	 * no constraint. Read-only.
	 */
	public Map<String, String> getDefaultNumValues() {
		return Collections.unmodifiableMap(defaultNumValues);
	}

	public void setDefaultNumValues(Map<String, String> defaultNumValues) {
		this.defaultNumValues = new LinkedHashMap<String, String>(defaultNumValues);
	}
}
