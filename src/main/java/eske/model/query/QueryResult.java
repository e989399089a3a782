package eske.model.query;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One resource found by a query: its URI (identifier), type, name, description, the owl:sameAs
 * resource and gateway it comes from, and its facet values.
 */
public class QueryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private String type;
	private String name;
	private String description;
	private String sameAs;
	private String gateway;
	private final FacetValues facets = new FacetValues();

	public QueryResult(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSameAs() {
		return sameAs;
	}

	public void setSameAs(String sameAs) {
		this.sameAs = sameAs;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/**
	 * Never null.
	 */
	public FacetValues getFacets() {
		return facets;
	}

	/**
	 * Facet values of a result: facet key -> (value -> label). A label may be null.
	 */
	public static class FacetValues implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();

		public void add(String facetKey, String value, String label) {
			Map<String, String> values = map.get(facetKey);
			if (values == null) {
				values = new LinkedHashMap<String, String>();
				map.put(facetKey, values);
			}
			values.put(value, label);
		}

		/**
		 * Read-only view, in the order the facet keys were first added.
		 */
		public Map<String, Map<String, String>> getMap() {
			return Collections.unmodifiableMap(map);
		}
	}
}
