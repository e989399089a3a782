package eske.model.query;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fixed table of the ontology namespace prefixes used in queries and RDF, with helpers that turn
 * full URIs into prefixed names ("esg:Dataset") and back. Text with no known prefix or namespace
 * is returned unchanged.
 */
public class OntoParsMap {

	/** prefix -> namespace URI; each namespace ends with its delimiter ('#'). */
	private static final Map<String, String> NAMESPACES;

	static {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		map.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		map.put("owl", "http://www.w3.org/2002/07/owl#");
		map.put("xsd", "http://www.w3.org/2001/XMLSchema#");
		map.put("esg", "http://www.earthsystemgrid.org/esg.owl#");
		map.put("cf", "http://www.earthsystemgrid.org/cf.owl#");
		map.put("gcmd", "http://www.earthsystemgrid.org/gcmd.owl#");
		map.put("ccsm", "http://www.earthsystemgrid.org/ccsm.owl#");
		NAMESPACES = Collections.unmodifiableMap(map);
	}

	/**
	 * Returns the namespace URI of a prefix, or null for an unknown prefix.
	 */
	public static String getNamespace(String prefix) {
		return NAMESPACES.get(prefix);
	}

	/**
	 * Returns the prefix of a namespace URI. A known prefix is returned as it is, so
	 * getPrefix("esg") is "esg". Anything else gives null.
	 */
	public static String getPrefix(String namespace) {
		if (namespace == null)
			return null;
		for (Map.Entry<String, String> entry : NAMESPACES.entrySet())
			if (entry.getValue().equals(namespace))
				return entry.getKey();
		return NAMESPACES.containsKey(namespace) ? namespace : null;
	}

	/**
	 * Expands a prefixed name: "esg:Dataset" becomes the esg namespace followed by "Dataset".
	 */
	public static String decodeNamespace(String name) {
		if (name == null)
			return null;
		int i = name.indexOf(':');
		if (i > 0) {
			String namespace = NAMESPACES.get(name.substring(0, i));
			if (namespace != null)
				return namespace + name.substring(i + 1);
		}
		return name;
	}

	/**
	 * Shortens a full URI to prefix:localName. When several namespaces match, the longest wins.
	 */
	public static String encodeNamespace(String uri) {
		if (uri == null)
			return null;
		String prefix = null;
		String namespace = "";
		for (Map.Entry<String, String> entry : NAMESPACES.entrySet())
			if (uri.startsWith(entry.getValue()) && entry.getValue().length() > namespace.length()) {
				prefix = entry.getKey();
				namespace = entry.getValue();
			}
		if (prefix == null)
			return uri;
		return prefix + ":" + uri.substring(namespace.length());
	}

	/**
	 * Returns the local name of a full URI or prefixed name: the text after the last '#', '/'
	 * or ':'. "esg:Dataset" and ".../esg.owl#Dataset" both give "Dataset".
	 */
	public static String toLocalName(String uri) {
		if (uri == null)
			return null;
		String name = encodeNamespace(uri);
		int i = Math.max(name.lastIndexOf('#'), Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')));
		return name.substring(i + 1);
	}

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private OntoParsMap() { }
}
