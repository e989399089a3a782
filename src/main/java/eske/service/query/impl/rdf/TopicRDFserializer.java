/*
 * Serializes a topic as the inherited base triples plus an rdf:type triple whose class RDF picks
 * from the topic; the argument must be a Topic for the cast to succeed.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.Topic;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

public class TopicRDFserializer extends AbstractRDFresourceRDFserializer {

	public List<Triple> serialize(RDFresource topic) throws QueryException {
		List<Triple> triples = super.serialize(topic);
		
		String uri = RDF.getInstanceURI(topic);

        triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.getTopicRDFtype((Topic) topic)));
        
		return triples;
	}

}
