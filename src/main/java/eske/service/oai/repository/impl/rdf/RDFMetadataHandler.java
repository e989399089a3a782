/*
 * Converts between triples and RDF/XML for the rdf format. toXML hands the triples and the
 * record's resource URI to an RDFSerializer. fromXML works the other way: it prints the element
 * back to text, parses it with the Sesame RDF/XML parser into collected statements, converts each
 * statement to a Triple and groups the triples by subject.
 */
package eske.service.oai.repository.impl.rdf;

import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiMetadataHandler;
import eske.service.query.impl.sesame.SesameTripleStoreServiceImpl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.openrdf.OpenRDFException;
import org.openrdf.model.Statement;
import org.openrdf.rio.RDFParser;
import org.openrdf.rio.helpers.StatementCollector;
import org.openrdf.rio.rdfxml.RDFXMLParser;

/**
 * The "rdf" metadata format: a record is the RDF/XML of its triples.
 */
public class RDFMetadataHandler implements OaiMetadataHandler {

	private final RDFSerializer serializer = new RDFSerializer();

	/**
	 * As the other handlers, takes the URI of the record's resource as second argument.
	 */
	public Element toXML(List<Triple> triples, String uri) {
		return serializer.serialize(triples, uri);
	}

	/**
	 * The statements of the RDF/XML element, grouped by subject.
	 */
	public Map<String, List<Triple>> fromXML(String uristring, Element element) throws OaiHarvesterException {
		StatementCollector collector = new StatementCollector();
		RDFParser parser = new RDFXMLParser();
		parser.setRDFHandler(collector);
		try {
			// The element is printed to a string because the parser reads characters. uristring is
			// the base URI that relative URIs in the document are resolved against.
			parser.parse(new StringReader(new XMLOutputter().outputString(element)), uristring);
		} catch (OpenRDFException e) {
			// Syntax errors reported by the RDF library surface as XML parsing failures. Read
			// errors surface as general harvester failures and keep their cause.
			throw new OaiHarvesterXmlParsingException(e.getMessage());
		} catch (IOException e) {
			throw new OaiHarvesterException(e.getMessage(), e);
		}
		List<Triple> triples = new ArrayList<Triple>();
		for (Statement statement : collector.getStatements()) {
			// Each statement goes through the triple store's conversion, so harvested triples
			// match the form of triples queried from the store.
			triples.add(SesameTripleStoreServiceImpl.toTriple(statement));
		}
		return TripleUtils.groupBySubject(triples);
	}
}
