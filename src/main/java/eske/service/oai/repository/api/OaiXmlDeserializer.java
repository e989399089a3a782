/*
 * Builds an RDF resource from a JDOM element and throws a parsing exception when that fails.
 */
package eske.service.oai.repository.api;

import eske.model.RDFresource;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;

import org.jdom.Element;

public interface OaiXmlDeserializer {

	RDFresource deserialize(Element element) throws OaiHarvesterXmlParsingException;

}
