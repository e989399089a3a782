package eske.service.oai.repository.impl.rdf;

import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.service.oai.OaiParameters;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Writes triples as RDF/XML: an rdf:RDF element with one rdf:Description per subject. Resource
 * values become rdf:resource (rdf:nodeID for blank nodes "_:id"), literals text with their
 * rdf:datatype unless they are plain. Property namespaces take their OntoParsMap prefix, or a
 * generated one, and are declared on rdf:RDF.
 */
public class RDFSerializer implements OaiXmlSerializer {

	private static final Namespace RDF = OaiParameters.NAMESPACE_RDF;

	/**
	 * One description per key of the map, in the map's order.
	 */
	public Element serialize(Map<String, List<Triple>> triples) {
		Element rdfEl = new Element("RDF", RDF);
		Map<String, Namespace> namespaces = new HashMap<String, Namespace>();
		for (Map.Entry<String, List<Triple>> entry : triples.entrySet()) {
			rdfEl.addContent(describe(entry.getKey(), entry.getValue(), namespaces));
		}
		for (Namespace namespace : namespaces.values()) {
			rdfEl.addNamespaceDeclaration(namespace);
		}
		return rdfEl;
	}

	/**
	 * All the triples, grouped by subject, the resource uri first.
	 */
	public Element serialize(List<Triple> triples, String uri) {
		Map<String, List<Triple>> bySubject = new LinkedHashMap<String, List<Triple>>();
		bySubject.put(OntoParsMap.decodeNamespace(uri), new ArrayList<Triple>());
		for (Triple triple : triples) {
			String subject = OntoParsMap.decodeNamespace(triple.getSubject());
			if (!bySubject.containsKey(subject)) {
				bySubject.put(subject, new ArrayList<Triple>());
			}
			bySubject.get(subject).add(triple);
		}
		return serialize(bySubject);
	}

	private Element describe(String subject, List<Triple> triples, Map<String, Namespace> namespaces) {
		Element descriptionEl = new Element("Description", RDF);
		setResource(descriptionEl, "about", OntoParsMap.decodeNamespace(subject));
		for (Triple triple : triples) {
			String predicate = OntoParsMap.decodeNamespace(triple.getPredicate());
			int i = Math.max(predicate.lastIndexOf('#'), predicate.lastIndexOf('/')) + 1;
			Element propertyEl = new Element(predicate.substring(i), namespace(predicate.substring(0, i), namespaces));
			if (triple.isLiteral()) {
				if (!Triple.LITERAL.equals(triple.getType())) {
					propertyEl.setAttribute("datatype", OntoParsMap.decodeNamespace(triple.getType()), RDF);
				}
				propertyEl.setText(triple.getValue());
			} else {
				setResource(propertyEl, "resource", OntoParsMap.decodeNamespace(triple.getValue()));
			}
			descriptionEl.addContent(propertyEl);
		}
		return descriptionEl;
	}

	/**
	 * rdf:about or rdf:resource, or rdf:nodeID for a blank node.
	 */
	private static void setResource(Element element, String attribute, String uri) {
		if (uri.startsWith("_:")) {
			element.setAttribute("nodeID", uri.substring(2), RDF);
		} else {
			element.setAttribute(attribute, uri, RDF);
		}
	}

	private static Namespace namespace(String uri, Map<String, Namespace> namespaces) {
		Namespace namespace = namespaces.get(uri);
		if (namespace == null) {
			String prefix = OntoParsMap.getPrefix(uri);
			namespace = Namespace.getNamespace(prefix != null ? prefix : "ns" + namespaces.size(), uri);
			namespaces.put(uri, namespace);
		}
		return namespace;
	}
}
