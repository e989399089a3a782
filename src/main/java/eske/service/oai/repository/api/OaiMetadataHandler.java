package eske.service.oai.repository.api;

import eske.model.query.Triple;
import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.exceptions.OaiRepositoryException;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * fromXML groups triples by subject URI because one metadata element can describe several
 * resources.
 */
public interface OaiMetadataHandler {

	/**
	 * Converts the given linked data triples into an OAI metadata element.
	 * 
	 * @param triples
	 * @param metadataFormat
	 * @return
	 */
	Element toXML(List<Triple> triples, String metadataFormat) throws OaiRepositoryException;

	/**
	 * Converts the given OAI metadata element into linked data triples.
	 * 
	 * @param uristring
	 * @param element
	 * @return
	 */
	Map<String, List<Triple>> fromXML(String uristring, Element element) throws OaiHarvesterException;
}
