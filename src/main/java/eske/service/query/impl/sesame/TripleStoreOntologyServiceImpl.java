package eske.service.query.impl.sesame;

import eske.model.query.OntoParsMap;
import eske.model.query.OntologyResource;
import eske.service.query.api.OntologyService;
import eske.service.query.api.QueryException;
import eske.service.query.api.TripleStoreService;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the ontology (classes, their labels and hierarchy) and the instances from the triple
 * store, whose RDFS inference gives the indirect sub- and superclasses. Returned URIs are
 * prefixed names; a class never counts as its own sub- or superclass.
 */
public class TripleStoreOntologyServiceImpl implements OntologyService {

	private final TripleStoreService tripleStoreService;

	public TripleStoreOntologyServiceImpl(TripleStoreService tripleStoreService) {
		this.tripleStoreService = tripleStoreService;
	}

	/**
	 * The label falls back to the local name when the resource has none.
	 */
	public OntologyResource getResource(String uriString) throws QueryException {
		String uri = OntoParsMap.encodeNamespace(uriString);
		TripleStoreLanguageDriver driver = tripleStoreService.getTripleStoreLanguageDriver();
		List<String[]> rows = tripleStoreService.executeTupleQuery(driver.buildGetLabelAndCommentQuery(uri),
				driver.getQueryLanguage(), false);
		if (rows.isEmpty())
			return new OntologyResource(uri, OntoParsMap.toLocalName(uri), null);
		return new OntologyResource(uri, rows.get(0)[0], rows.get(0)[1]);
	}

	public Set<OntologyResource> getDirectSubClasses(String uriString) throws QueryException {
		return subClasses(uriString, false);
	}

	public Set<OntologyResource> getSuperClasses(String uriString) throws QueryException {
		String uri = OntoParsMap.encodeNamespace(uriString);
		TripleStoreLanguageDriver driver = tripleStoreService.getTripleStoreLanguageDriver();
		String query = driver.buildGetPropertyValuesQuery(uri, "rdfs:subClassOf", "owl:Class");
		return toResources(tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), true), uri);
	}

	public Set<OntologyResource> getSubClasses(String uriString) throws QueryException {
		return subClasses(uriString, true);
	}

	public boolean isSubClassOf(String uriString, String superUriString) throws QueryException {
		return getSuperClasses(uriString).contains(new OntologyResource(OntoParsMap.encodeNamespace(superUriString), null, null));
	}

	public boolean hasSubClass(String uriString, String subUriString) throws QueryException {
		return isSubClassOf(subUriString, uriString);
	}

	/**
	 * Runs the driver's instances query; only direct instances unless includeSubClasses.
	 */
	public Set<OntologyResource> getInstances(String uriString, List<String> facetPath, Collection<List<String>> constraintPaths,
			boolean includeSubClasses) throws QueryException {
		String uri = OntoParsMap.encodeNamespace(uriString);
		TripleStoreLanguageDriver driver = tripleStoreService.getTripleStoreLanguageDriver();
		String query = driver.buildGetInstancesQuery(uri, facetPath, constraintPaths);
		return toResources(tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), includeSubClasses), null);
	}

	private Set<OntologyResource> subClasses(String uriString, boolean infer) throws QueryException {
		String uri = OntoParsMap.encodeNamespace(uriString);
		StringBuilder query = new StringBuilder("SELECT DISTINCT sub, lab, comm FROM {sub} rdfs:subClassOf {")
				.append(uri).append("}, {sub} rdf:type {owl:Class}, [{sub} rdfs:label {lab}], [{sub} rdfs:comment {comm}]");
		int i = uri.indexOf(':');
		String ns = i > 0 ? OntoParsMap.getNamespace(uri.substring(0, i)) : null;
		if (ns != null && !"rdf".equals(uri.substring(0, i)) && !"rdfs".equals(uri.substring(0, i))
				&& !"owl".equals(uri.substring(0, i)))
			query.append(" USING NAMESPACE ").append(uri.substring(0, i)).append(" = <").append(ns).append(">");
		return toResources(tripleStoreService.executeTupleQuery(query.toString(), "SERQL", infer), uri);
	}

	/**
	 * Rows of [uri, label, comment]; the row of exclude (the class itself) is left out. A class
	 * without label gets its local name.
	 */
	private static Set<OntologyResource> toResources(List<String[]> rows, String exclude) {
		Set<OntologyResource> resources = new LinkedHashSet<OntologyResource>();
		for (String[] row : rows)
			if (row[0] != null && !row[0].equals(exclude))
				resources.add(new OntologyResource(row[0], row[1] != null || exclude == null ? row[1]
						: OntoParsMap.toLocalName(row[0]), row[2]));
		return resources;
	}
}
