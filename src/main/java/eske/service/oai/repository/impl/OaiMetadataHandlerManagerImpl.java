package eske.service.oai.repository.impl;

import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.oai.repository.api.OaiMetadataHandler;
import eske.service.oai.repository.api.OaiMetadataHandlerManager;
import eske.service.query.impl.rdf.RDF;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Hands each metadata format to its handler (metadataPrefix -> handler). Harvested triples are
 * made those of a resource of another gateway: no esg:hasUUID (that marks resources copied from
 * this gateway's database, which the RDF synchronisation would deprecate), and no esg:hasLastUpdate
 * on the record's resource (the harvester adds the record's datestamp).
 */
public class OaiMetadataHandlerManagerImpl implements OaiMetadataHandlerManager {

	private final Map<String, OaiMetadataHandler> handlers;

	public OaiMetadataHandlerManagerImpl(Map<String, OaiMetadataHandler> handlers) {
		this.handlers = new LinkedHashMap<String, OaiMetadataHandler>(handlers);
	}

	/**
	 * The metadataPrefixes handled.
	 */
	public Set<String> getMetadataFormats() {
		return Collections.unmodifiableSet(handlers.keySet());
	}

	/**
	 * The metadata of the resource's record; null for a deleted record.
	 */
	public Element toXML(String URIString, List<Triple> triples, String metadataFormat, boolean deleted)
			throws OaiRepositoryException {
		OaiMetadataHandler handler = handlers.get(metadataFormat);
		if (handler == null) {
			throw new OaiRepositoryException(OaiRepositoryException.CANNOT_DISSEMINATE_FORMAT,
					"Unsupported metadata format: " + metadataFormat);
		}
		if (deleted) {
			return null;
		}
		return handler.toXML(triples, URIString);
	}

	public Map<String, List<Triple>> fromXML(String URIString, Element element, String namespace)
			throws OaiHarvesterException {
		OaiMetadataHandler handler = handlers.get(namespace);
		if (handler == null) {
			throw new OaiHarvesterException("Unsupported metadata format: " + namespace);
		}
		Map<String, List<Triple>> triples = handler.fromXML(URIString, element);
		if (!triples.containsKey(URIString)) {
			throw new OaiHarvesterException("The record does not describe " + URIString);
		}
		for (Map.Entry<String, List<Triple>> entry : triples.entrySet()) {
			for (Iterator<Triple> i = entry.getValue().iterator(); i.hasNext();) {
				String predicate = OntoParsMap.decodeNamespace(i.next().getPredicate());
				if (RDF.ESG_HAS_UUID.equals(predicate)
						|| (entry.getKey().equals(URIString) && RDF.ESG_HAS_LAST_UPDATE.equals(predicate))) {
					i.remove();
				}
			}
		}
		return triples;
	}
}
