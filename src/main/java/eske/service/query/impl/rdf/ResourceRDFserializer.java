/*
 * Converts a metadata resource into a list of RDF triples. The inherited serializer supplies the
 * base triples, and this method appends the resource type, an optional context link and one
 * literal per note and per tag. It also adds a URI literal taken from the resource's ID-type
 * identifier, and a link to the gateway's instance URI. A URISyntaxException raised while reading
 * the identifier's URI is rethrown as QueryException.
 */
package eske.service.query.impl.rdf;

import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.Tag;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.util.StringUtils;

public class ResourceRDFserializer extends AbstractRDFresourceRDFserializer {
	private String context = null;

	public List<Triple> serialize(RDFresource rdfResource) throws QueryException {
		String uri = RDF.getInstanceURI(rdfResource);

		// The cast makes this serializer usable only with ResourceImpl; any other RDFresource
		// raises ClassCastException here.
		ResourceImpl resource = (ResourceImpl) rdfResource;
		List<Triple> triples = super.serialize(resource);
        triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.ESG_RESOURCE)); 
     
        if (StringUtils.hasText(context)) {
	        triples.add(Triple.getInstance(uri, RDF.ESG_HAS_CONTEXT, RDF.ESGNS + context));
        }
        for (String note : resource.getNotes()) {
	        triples.add(Triple.getLiteralInstance(uri, RDF.ESG_HAS_NOTE, note));
        }
        PersistentIdentifier pid = resource.getIdentifierOfType(IdentifierType.ID);
        // The URI literal is added only when the resource has both an ID identifier and a gateway;
        // either one missing skips it silently.
        if (pid != null && resource.getGateway() != null) {
	        try {
	        	String hasuri = pid.getResouceURI().toString();
		        triples.add(Triple.getLiteralInstance(uri, RDF.ESG_HAS_URI, hasuri));
            } catch (URISyntaxException e) {
	            throw new QueryException(e);
            }
        }
        GatewayImpl gateway = (GatewayImpl) resource.getGateway();
        if (gateway != null) {
        	triples.add(Triple.getInstance(uri, RDF.ESG_HAS_GATEWAY, RDF.getInstanceURI(gateway)));
        }
        for (Tag tag : resource.getTags()) {
	        triples.add(Triple.getLiteralInstance(uri, RDF.ESG_HAS_TAG, tag.getValue())); 
        }
		return triples;
    }
}
