/*
 * Serializes a standard name under a namespace computed from the standard name itself. The same
 * namespace is passed to the inherited serializer and used to build the subject URI, so the base
 * triples and the added rdf:type triple share one subject.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

public class StandardNameRDFserializer extends AbstractRDFresourceRDFserializer {

	public List<Triple> serialize(RDFresource resource) throws QueryException {
		
		StandardNameImpl standardName = (StandardNameImpl) resource;
		
		String ns = RDF.getStandardNameNS(standardName);
		List<Triple> triples = super.serialize(ns, standardName);
		String uri = RDF.getInstanceURI(ns, standardName);
		
        triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.getStandardNameRDFtype(standardName)));
		
		return triples;
	}

}
