/*
 * Builds facet trees from an ontology and serves them. The constructor derives one constraint path
 * per fixed constraint. init builds a tree for every supported facet that is neither literal nor a
 * fixed constraint, rooted at the class named by the last element of the facet's path. It then
 * swaps in the new facet map and hierarchy map and calls reload on each listener. buildFacet
 * recurses through direct subclasses with one shared set of seen instance URIs, so that each
 * instance is placed at most once per facet.
 */
package eske.service.query.impl;

import eske.model.query.Facet;
import eske.model.query.FacetUtils;
import eske.model.query.OntoParsMap;
import eske.model.query.OntologyResource;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.FacetService;
import eske.service.query.api.FacetServiceListener;
import eske.service.query.api.OntologyService;
import eske.service.query.api.QueryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("facetService")
public class SemanticFacetServiceImpl implements FacetService {

	private final transient SemanticFacetsConfig config;
	/**
	 * Keyed by fixed-constraint name; all of its values are passed to every instance query, and
	 * facets whose names are keys here are skipped in init.
	 */
	private final Map<String, List<String>> constraintPathsMap;
	private final transient OntologyService ontologyService;

	private transient Map<String, Facet> facets = new HashMap<String, Facet>();
	private transient Map<String, Map<Facet, String>> facetsHierarchyMap = new HashMap<String, Map<Facet, String>>();

	/**
	 * A HashSet, so reload notifications do not follow subscription order, and a listener
	 * subscribed twice is called once.
	 */
	private Set<FacetServiceListener> listeners = new HashSet<FacetServiceListener>();
	private static final Log LOG = LogFactory.getLog(SemanticFacetServiceImpl.class);

	@Autowired
	public SemanticFacetServiceImpl(@Qualifier("applicationQueryConfig") SemanticFacetsConfig config,
			@Qualifier("ontologyService") OntologyService ontologyService) throws QueryException {

		this.config = config;
		this.ontologyService = ontologyService;

		// Each fixed constraint's configured path has its last element replaced by the first
		// constraint value: path [a, b, c] with values [x, y] gives [a, b, x]. Each key therefore
		// needs a non-empty path and at least one value.
		constraintPathsMap = new HashMap<String, List<String>>();
		Map<String, List<String>> fixedConstraints = config.getFixedConstraints();
		for (String constraintKey : fixedConstraints.keySet()) {
			List<String> constraintValues = fixedConstraints.get(constraintKey);
			List<String> constraintPath = this.config.getPath(constraintKey);
			List<String> _constraintPath = new ArrayList<String>();
			_constraintPath.addAll(constraintPath.subList(0, constraintPath.size() - 1));
			_constraintPath.add(constraintValues.get(0));
			constraintPathsMap.put(constraintKey, _constraintPath);
		}
	}

	@PostConstruct
	public synchronized void init() throws QueryException {

		Map<String, Facet> _facets = new HashMap<String, Facet>();
		Set<String> instances = new HashSet<String>();

		// traverses the ontology
		for (String fkey : config.getSupporetdFacets()) {
			LOG.debug("Building Facet: " + fkey);

			List<String> facetPath = config.getPath(fkey);
			int facetType = config.getFacetType(fkey);

			if (!(config.isPathLiteral(fkey) || constraintPathsMap.containsKey(fkey))) {
				String value = facetPath.get(facetPath.size() - 1);

				OntologyResource ores = ontologyService.getResource(value);
				Facet rootFacet = newFacet(value, ores.getLabel(), ores.getComment());

				// Clearing the set here limits deduplication to one facet, so the same instance
				// may still appear under two different facets.
				instances.clear(); // Set to reuse the allocated memory
				buildFacet(rootFacet, rootFacet, facetPath, facetType, instances);

				_facets.put(fkey, rootFacet);
			}
		}

		synchronized (this) {
			// facets must be assigned before buildFacetsHierarchyMap runs, because that method
			// reads this field through getFacetNames and getFacet.
			facets = _facets;
			facetsHierarchyMap = buildFacetsHierarchyMap();
		}

		// Notifies all listeners
		for (FacetServiceListener listener : listeners) {

			if (LOG.isDebugEnabled())
				LOG.debug("Reloading FacetServiceListener:" + listener.getClass().getName());
			// An exception from one listener propagates out of init, and the remaining listeners
			// are not reloaded.
			listener.reload();
		}
	}

	/**
	 * Returns null for a name that is not a built facet, which includes literal and
	 * fixed-constraint names.
	 */
	public Facet getFacet(String name) {
		return facets.get(name);
	}

	public Set<String> getFacetNames() throws QueryException {

		return Collections.unmodifiableSet(facets.keySet());
	}

	public Map<String, Map<Facet, String>> getFacetsHierarchyMap() throws QueryException {
		return Collections.unmodifiableMap(facetsHierarchyMap);
	}

	public void subscribe(FacetServiceListener listener) {
		listeners.add(listener);
	}

	public void unsubscribe(FacetServiceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Works depth first: subclasses are expanded before the facet's own instances, and a subclass
	 * counts as non-empty when its subtree added new URIs to instances. Take class C with subclass
	 * D, where D holds instance i1 and C holds i2. Type 0 gives C > D > i1 plus C > i2, type 1
	 * gives C > D only, and type 2 gives C > i1, i2 flat. Any other type attaches nothing.
	 */
	private void buildFacet(Facet rootFacet, Facet facet, List<String> facetPath, int facetType, Set<String> instances)
			throws QueryException {

		final String value = facet.getValue();
		final Set<OntologyResource> subclasses = ontologyService.getDirectSubClasses(value);

		// Retrieves sub-classes
		for (OntologyResource subclass : subclasses) {
			Facet subfacet = newFacet(subclass.getUri(), subclass.getLabel(), subclass.getComment());

			// The shared set is passed down, so instances seen in earlier branches are not added again
			int seenBefore = instances.size();
			buildFacet(rootFacet, subfacet, facetPath, facetType, instances);

			// Checks if any subclass instances were retrieved
			if (instances.size() > seenBefore) {

				// facet types 0 and 1 keep sub-classes as sub-facets
				if (facetType == 0 || 1 == facetType)
					facet.addSubFacet(subfacet);
			}
		}

		// Retrieves instances
		final boolean includeSubclasses = false;
		// Subclass instances are left out here because the recursion above already visits each
		// subclass.
		Set<OntologyResource> _instances = ontologyService.getInstances(value, facetPath, constraintPathsMap.values(),
				includeSubclasses);

		for (OntologyResource _instance : _instances) {

			String iuri = OntoParsMap.encodeNamespace(_instance.getUri());
			// An instance without a label falls back to the local name of its encoded URI.
			String ilabel = StringUtils.hasText(_instance.getLabel()) ? _instance.getLabel() : OntoParsMap.toLocalName(iuri);
			String icomment = StringUtils.hasText(_instance.getComment()) ? _instance.getComment() : "";

			// An instance is skipped if it was seen earlier in this facet's traversal or if its
			// label equals the facet's own label.
			if (!(instances.contains(iuri) || ilabel.equals(facet.getLabel()))) {

				Facet subFacet = newFacet(iuri, ilabel, icomment);

				// facet type 0 attaches instances to their class
				if (facetType == 0)
					facet.addSubFacet(subFacet);
				// facet type 2 attaches instances to the root facet
				else if (2 == facetType)
					rootFacet.addSubFacet(subFacet);

				// The URI is recorded for every facet type, so under type 1 unattached instances
				// still keep their subclasses in the tree.
				instances.add(iuri);
			}
		}
	}

	private Map<String, Map<Facet, String>> buildFacetsHierarchyMap() throws QueryException {

		final Map<String, Map<Facet, String>> _facetsHierarchyMap = new HashMap<String, Map<Facet, String>>();

		for (String fname : getFacetNames()) {
			LOG.debug("Retrieving facet:" + fname);
			final Facet facet = getFacet(fname);
			final Map<Facet, String> fhierarchy = FacetUtils.toHierarchyListedMap(facet, true);

			for (Facet f : fhierarchy.keySet())
				LOG.debug("\tFacet hierarchy:" + fhierarchy.get(f));
			_facetsHierarchyMap.put(fname, fhierarchy);
		}
		return _facetsHierarchyMap;
	}

	private static Facet newFacet(String name, String label, String description) {
		return new Facet(OntoParsMap.encodeNamespace(name), label, description);
	}
}
