/*
 * Converts between triples and OAI metadata XML for a resource URI. fromXML returns triples
 * grouped by subject, and the harvester expects the given URI among the keys, so a missing key
 * becomes a record error there.
 */
package eske.service.oai.repository.api;

import eske.model.query.Triple;
import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.exceptions.OaiRepositoryException;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

public interface OaiMetadataHandlerManager {

	Element toXML(String URISTring, List<Triple> triples, String metadataFormat, boolean deleted) throws OaiRepositoryException;

	Map<String, List<Triple>> fromXML(String URISTring, Element element, String namespace) throws OaiHarvesterException;

}
