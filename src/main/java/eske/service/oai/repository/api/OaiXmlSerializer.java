/*
 * Builds a JDOM element in the given metadata format from triples.
 */
package eske.service.oai.repository.api;

import eske.model.query.Triple;

import java.util.List;

import org.jdom.Element;

public interface OaiXmlSerializer {

	Element serialize(List<Triple> triples, String metadataFormat);
}
