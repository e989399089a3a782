package eske.service.query.impl;

import eske.model.query.OntoParsMap;
import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.model.query.QueryResult;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryResultsRanker;
import eske.service.query.api.QueryService;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Semantic queries over the triple store. A product is a key of the facets configuration whose
 * path starts with the class searched (or a prefixed class name); constraints are keys of that
 * configuration, and the fixed constraints of the configuration (e.g. "not deprecated") are added
 * to every query. Results come back as prefixed names, those the ranker puts first ahead of the
 * others, each group ordered by name.
 */
public class QueryServiceImpl implements QueryService {

	private static final Log LOG = LogFactory.getLog(QueryServiceImpl.class);

	/** A resource written into a query: a prefixed name with nothing that could end the term. */
	private static final Pattern RESOURCE = Pattern.compile("[A-Za-z][\\w.-]*:[^{}<>\"\\s,]+");

	private static final String RDF_TYPE = "rdf:type";
	private static final String RDFS_LABEL = "rdfs:label";
	private static final String RDFS_COMMENT = "rdfs:comment";
	private static final String OWL_SAMEAS = "owl:sameAs";
	private static final String ESG_HAS_GATEWAY = "esg:hasGateway";

	private final SemanticFacetsConfig config;
	private final TripleStoreService tripleStoreService;
	private final QueryResultsRanker ranker;

	public QueryServiceImpl(SemanticFacetsConfig config, TripleStoreService tripleStoreService, QueryResultsRanker ranker) {
		this.config = config;
		this.tripleStoreService = tripleStoreService;
		this.ranker = ranker;
	}

	/**
	 * All matches are read and ranked; the page (offset, limit; a limit below 1 means all) is cut
	 * from the ranked list.
	 */
	public QueryOutput queryResults(QueryInput queryInput) throws QueryException {
		TripleStoreLanguageDriver driver = driver();
		String query = driver.buildSimpleQuery(getResultType(queryInput.getProduct()), getConstraints(queryInput),
				queryInput.getLimit(), queryInput.getOffset(), true);
		if (LOG.isDebugEnabled())
			LOG.debug("Results query: " + query);
		Map<String, String> uris = new LinkedHashMap<String, String>();
		for (String[] row : tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), true))
			if (!uris.containsKey(row[0]) || uris.get(row[0]) == null)
				uris.put(row[0], row.length > 1 ? row[1] : null);

		List<QueryResult> first = new ArrayList<QueryResult>();
		List<QueryResult> others = new ArrayList<QueryResult>();
		for (Map.Entry<String, String> entry : uris.entrySet()) {
			QueryResult result = queryResult(entry.getKey());
			if (result == null)
				continue;
			if (result.getSameAs() == null && entry.getValue() != null)
				result.setSameAs(entry.getValue());
			(ranker.isFirst(result) ? first : others).add(result);
		}
		Collections.sort(first, BY_NAME);
		Collections.sort(others, BY_NAME);
		first.addAll(others);

		QueryOutput output = new QueryOutput();
		int from = Math.max(0, queryInput.getOffset());
		int to = queryInput.getLimit() > 0 ? Math.min(first.size(), from + queryInput.getLimit()) : first.size();
		for (int i = from; i < to; i++)
			output.addResult(first.get(i));
		return output;
	}

	/**
	 * Everything stored about the resource: name (rdfs:label), description (rdfs:comment), its
	 * most specific rdf:type, owl:sameAs, the gateway (the label of esg:hasGateway) and, as facets,
	 * every property with its values and their labels, each also under the keys of the supported
	 * facets whose path starts with it. Null when nothing is stored about it.
	 */
	public QueryResult queryResult(String queryUri) throws QueryException {
		if (queryUri == null)
			return null;
		String uri = OntoParsMap.encodeNamespace(queryUri.trim());
		if (!RESOURCE.matcher(uri).matches() || OntoParsMap.getNamespace(uri.substring(0, uri.indexOf(':'))) == null)
			return null;
		TripleStoreLanguageDriver driver = driver();
		List<String[]> rows = tripleStoreService.executeTupleQuery(driver.buildIndividualAllPropertiesQuery(uri),
				driver.getQueryLanguage(), false);
		if (rows.isEmpty())
			return null;
		QueryResult result = new QueryResult(uri);
		List<String> types = new ArrayList<String>();
		for (String[] row : rows) {
			String property = row[0];
			String value = row[1];
			String label = row[2];
			if (RDFS_LABEL.equals(property) && result.getName() == null)
				result.setName(value);
			else if (RDFS_COMMENT.equals(property) && result.getDescription() == null)
				result.setDescription(value);
			else if (RDF_TYPE.equals(property))
				types.add(value);
			else if (OWL_SAMEAS.equals(property))
				result.setSameAs(value);
			else if (ESG_HAS_GATEWAY.equals(property))
				result.setGateway(label != null ? label : value);
			result.getFacets().add(property, value, label);
			// also under the key of each facet that starts with the property, e.g. "project" for
			// esg:hasProject, as the comparison pages ask for them
			for (String facet : config.getSupporetdFacets()) {
				List<String> path = config.getPath(facet);
				if (path != null && path.size() > 1 && property.equals(path.get(1)))
					result.getFacets().add(facet, value, label);
			}
		}
		result.setType(mostSpecific(types));
		return result;
	}

	/**
	 * The values of the facet (prefixed names, or literal texts for a literal facet) that the
	 * results of the input reach along the facet's path; for a classes-only facet (type 1) also
	 * the classes of those values. Empty when the facet's path does not start at the product.
	 */
	public Set<String> queryFacet(String facet, QueryInput queryInput) throws QueryException {
		List<String> path = config.getPath(facet);
		if (path == null)
			throw new QueryException("Unknown facet: " + facet);
		String resultType = getResultType(queryInput.getProduct());
		Set<String> values = new LinkedHashSet<String>();
		if (!resultType.equals(path.get(0)))
			return values;
		TripleStoreLanguageDriver driver = driver();
		String inner = driver.buildSimpleQuery(resultType, getConstraints(queryInput), 0, 0, false);
		List<String> facetPath = new ArrayList<String>(path);
		if (config.isPathLiteral(facet))
			facetPath.set(facetPath.size() - 1, "owl:Thing");
		values.addAll(column(driver.buildCompositeQuery(facetPath, inner, false)));
		if (config.getFacetType(facet) == 1) {
			facetPath.add(RDF_TYPE);
			facetPath.add("owl:Class");
			values.addAll(column(driver.buildCompositeQuery(facetPath, inner, false)));
		}
		return values;
	}

	/**
	 * The values of every supported facet that applies to the product.
	 */
	public Map<String, Set<String>> queryFacets(QueryInput queryInput) throws QueryException {
		return queryFacets(config.getSupporetdFacets(), queryInput);
	}

	public Map<String, Set<String>> queryFacets(Collection<String> facets, QueryInput queryInput) throws QueryException {
		String resultType = getResultType(queryInput.getProduct());
		Map<String, Set<String>> map = new LinkedHashMap<String, Set<String>>();
		for (String facet : facets) {
			List<String> path = config.getPath(facet);
			if (path != null && resultType.equals(path.get(0)))
				map.put(facet, queryFacet(facet, queryInput));
		}
		return map;
	}

	private List<String> column(String query) throws QueryException {
		if (LOG.isDebugEnabled())
			LOG.debug("Facet query: " + query);
		List<String> values = new ArrayList<String>();
		for (String[] row : tripleStoreService.executeTupleQuery(query, driver().getQueryLanguage(), true))
			if (row[0] != null)
				values.add(row[0]);
		return values;
	}

	/**
	 * The first class of the product's path, or the product itself when it is a prefixed name.
	 */
	private String getResultType(String product) throws QueryException {
		if (product == null)
			throw new QueryException("No product given");
		List<String> path = config.getPath(product);
		if (path != null && !path.isEmpty())
			return path.get(0);
		if (RESOURCE.matcher(product).matches())
			return product;
		throw new QueryException("Unknown product: " + product);
	}

	/**
	 * The input's constraints checked and with resource values as prefixed names, then the fixed
	 * constraints.
	 */
	private Map<String, List<String>> getConstraints(QueryInput queryInput) throws QueryException {
		Map<String, List<String>> constraints = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : queryInput.getConstraints().entrySet()) {
			String key = entry.getKey();
			if (config.getPath(key) == null)
				throw new QueryException("Unknown constraint: " + key);
			if (entry.getValue().isEmpty())
				continue;
			List<String> values = new ArrayList<String>();
			for (String value : entry.getValue()) {
				if (config.isPathLiteral(key))
					values.add(value);
				else {
					String resource = OntoParsMap.encodeNamespace(value.trim());
					if (!RESOURCE.matcher(resource).matches())
						throw new QueryException("Invalid value for " + key + ": " + value);
					values.add(resource);
				}
			}
			constraints.put(key, values);
		}
		for (Map.Entry<String, List<String>> entry : config.getFixedConstraints().entrySet())
			if (!constraints.containsKey(entry.getKey()))
				constraints.put(entry.getKey(), entry.getValue());
		return constraints;
	}

	/**
	 * The type none of the others is a subclass of; the first such, or null without types.
	 */
	private String mostSpecific(List<String> types) throws QueryException {
		if (types.size() < 2)
			return types.isEmpty() ? null : types.get(0);
		TripleStoreLanguageDriver driver = driver();
		Set<String> general = new LinkedHashSet<String>();
		for (String type : types) {
			String query = driver.buildGetPropertyValuesQuery(type, "rdfs:subClassOf", "owl:Class");
			for (String[] row : tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), true))
				if (!type.equals(row[0]))
					general.add(row[0]);
		}
		for (String type : types)
			if (!general.contains(type))
				return type;
		return types.get(0);
	}

	private TripleStoreLanguageDriver driver() {
		return tripleStoreService.getTripleStoreLanguageDriver();
	}

	private static final Comparator<QueryResult> BY_NAME = new Comparator<QueryResult>() {
		public int compare(QueryResult r1, QueryResult r2) {
			String n1 = r1.getName() == null ? "" : r1.getName();
			String n2 = r2.getName() == null ? "" : r2.getName();
			int c = n1.compareToIgnoreCase(n2);
			return c != 0 ? c : r1.getIdentifier().compareTo(r2.getIdentifier());
		}
	};
}
