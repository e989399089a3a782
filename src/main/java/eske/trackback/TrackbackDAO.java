/*
 * Reads trackback data through two services: QueryService supplies the name, description, type and
 * identifier for an id, and TripleStoreService answers subject–predicate statement lookups and
 * SeRQL tuple queries. getTBResourceComposite is the core method. It pairs the predicate's own
 * resource with the objects found, turning literals into name-only resources and looking up other
 * values by id. getAdditionalInfo reaches objects one hop further through a typed intermediate
 * object. The title and dataset methods are built on these same lookups.
 */
package eske.trackback;

import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.model.query.QueryResult;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.service.query.api.QueryService;
import eske.service.query.api.TripleStoreService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
class TrackbackDAO {
    
    private static final String ESG_IS_CONFIGURED = "esg:isConfigured",
    ESG_HAS_FULL_NAME = "esg:hasFullName",
    GEOPHYSICAL_DATASET = "GeophysicalDataset",
    HAS_MODEL_COMPONENT = "hasModelComponent";

    private final TripleStoreService tripleStoreService;
    private final QueryService queryService;
    
    @Autowired
    TrackbackDAO(@Qualifier("queryService")QueryService queryService, TripleStoreService tripleStoreService) {
        this.tripleStoreService = tripleStoreService;
        this.queryService = queryService;
    }
    
    /**
     * Returns null when the id is null or unknown. The type is "Simulation" when any
     * esg:isConfigured statement exists; otherwise it is the name of the resource's type resource.
     * The full name comes from the first esg:hasFullName object.
     */
    ResourceTitle getResourceTitle(String id) throws QueryException {

        if (id == null) {
            return null;
        }
        final QueryResult queryResult = queryService.queryResult(id);

        if (queryResult == null) {
            return null;
        }
        String name = queryResult.getName();
        final boolean isConfigured = !getTBResourceComposite(id, ESG_IS_CONFIGURED).objects.isEmpty();
        final TrackbackResource typeResource = isConfigured ? null : queryTBResource(queryResult.getType());
        final String type = isConfigured ? "Simulation" : (typeResource == null ? null : typeResource.name);

        String description = queryResult.getDescription();
        final TrackbackResourceComposite tbs = getTBResourceComposite(id, ESG_HAS_FULL_NAME);
        String fullname = null;
        if (tbs.objects.iterator().hasNext()) {
            fullname = tbs.objects.iterator().next().name;
        }
        return new ResourceTitle(id, name, fullname, description, type);
    }

    TrackbackResource getRDFTopObject(String subject, String predicate) throws QueryException {
        TrackbackResourceComposite t = getTBResourceComposite(subject, predicate);
        return (t.objects.isEmpty()) ? null : t.objects.iterator().next();
    }

    /**
     * A blank subject skips the triple store and gives an empty object set, but the predicate is
     * still resolved so callers receive its metadata. Object order follows the store's result
     * list. Values the query service cannot resolve are skipped.
     */
    TrackbackResourceComposite getTBResourceComposite(String subject, String predicate) throws QueryException {
        if (!StringUtils.hasText(subject)) {
            return new TrackbackResourceComposite(queryTBResource(predicate), Collections.EMPTY_SET);
        }
        final Set<TrackbackResource> set = new LinkedHashSet<TrackbackResource>();
        Triple spt = Triple.getInstance(subject, predicate, null);
        final List<Triple> triples = tripleStoreService.executeStatementQuery(spt);
        for (Triple t : triples) {
            TrackbackResource tbr = getTrackbackResource(t);
            if (tbr != null) {
                set.add(getTrackbackResource(t));
            }
        }
        return new TrackbackResourceComposite(queryTBResource(predicate), set);
    }

    /**
     * A literal becomes a resource whose only field is its value, used as the name. Any other
     * value is looked up by id and may come back null.
     */
    private TrackbackResource getTrackbackResource(Triple triple) throws QueryException {
        if (triple == null) {
            return null;
        }
        final TrackbackResource tbr;
        if (triple.isLiteral()) {
            tbr = new TrackbackResource(null, triple.getValue(), null);
        } else {
            tbr = queryTBResource(triple.getValue());
        }
        return tbr;
    }

    private TrackbackResource queryTBResource(String id) throws QueryException {
        if (id == null) {
            return null;
        }
        TrackbackResource tbr = null;
        final QueryResult queryResult = queryService.queryResult(id);
        if (queryResult != null) {
            tbr = new TrackbackResource(queryResult.getIdentifier(), queryResult.getName(), queryResult.getDescription());
        }
        return tbr;
    }
    
    /**
     * For example, with config (esg:hasContactObject, esg:Contact, esg:hasContactName) the query
     * finds every subj linked from the id by esg:hasContactObject whose type is esg:Contact. The
     * esg:hasContactName objects of each are merged. The result is labelled with displayPredicate,
     * which may differ from config.predicate, as with esg:hasPI.
     */
    TrackbackResourceComposite getAdditionalInfo(String id, 
            TrackbackController.AdditionalInfoConfig config, String displayPredicate) throws QueryException {
        
        // the id is placed into the SeRQL text, so ids that could break out of the braces are not queried
        if (id != null && !id.matches("[^{}<>\"\\s]*")) {
            // Rejected ids get an empty composite that still carries the display predicate.
            return new TrackbackResourceComposite(queryTBResource(displayPredicate), Collections.EMPTY_SET);
        }
        final String query = new StringBuilder("select distinct subj, pred, obj from {").append(id).append("} ")
                .append(config.subject).append(" {subj}, {subj}  rdf:type {").append(config.type).append("}, ")
                .append("{subj} pred {obj} USING NAMESPACE esg = <http://www.earthsystemgrid.org/esg.owl#>").toString();
        
        final List<String[]> results = tripleStoreService.executeTupleQuery(query, "serql", true);
        // Each subj repeats once per pred/obj row, so the first column is deduplicated. A HashSet
        // does not keep the store's order of the intermediate objects.
        final Set<String> ids = new HashSet<String>();
        for (String[] s : results) {
            if (s.length > 0) {
                ids.add(s[0]);
            }  
        }
        final Set<TrackbackResource> data = new LinkedHashSet<TrackbackResource>();
        for (String s: ids) {
            data.addAll(getTBResourceComposite(s, config.predicate).objects);
        }
        return new TrackbackResourceComposite(queryTBResource(displayPredicate), data);
    }

    /**
     * Finds GeophysicalDataset results constrained by hasModelComponent equal to the id, and
     * returns a read-only view of the unique results.
     */
    Collection<QueryResult> getGeophyicalDatasets(String id) throws QueryException {
        final QueryInput input = new QueryInput(GEOPHYSICAL_DATASET);
        input.addConstraint(HAS_MODEL_COMPONENT, id);
        final QueryOutput output = queryService.queryResults(input);
        return Collections.unmodifiableCollection(output.getUniqueResults().values());
    }
}
