/*
 * Loads every instance of one RDF type from a triple store with a SeRQL query. Each result row
 * supplies URI, label and comment, and query failures propagate from the constructor.
 */
package eske.drs.generation.impl;

import eske.model.query.OntoParsMap;
import eske.service.query.api.QueryException;
import eske.service.query.api.TripleStoreService;

import java.util.List;

public class OwlInstanceRepositoryFromTripleStoreImpl extends OwlInstanceRepositoryBaseImpl {

	public OwlInstanceRepositoryFromTripleStoreImpl(TripleStoreService ts, String type) throws QueryException {
		// Bracketed paths are optional in SeRQL, so instances lacking a label or comment are still
		// selected.
		String query = "SELECT DISTINCT instance, lab, comm FROM {instance} rdf:type {"+OntoParsMap.encodeNamespace(type)+"}," +
			" [{instance} rdfs:label {lab}]," +
			" [{instance} rdfs:comment {comm}]" +
			" USING NAMESPACE" +
			" esg = <http://www.earthsystemgrid.org/esg.owl#>," +
			" cf = <http://www.earthsystemgrid.org/cf.owl#>";
		List<String[]> results = ts.executeTupleQuery(query, "serql", false);
		for (String[] result: results) {
			// Columns follow the SELECT order: instance URI, label, comment.
			instances.add(new OwlInstanceImpl(result[0], type, result[1], result[2]));
		}
	}

}
