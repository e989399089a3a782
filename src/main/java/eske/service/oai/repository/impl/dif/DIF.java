package eske.service.oai.repository.impl.dif;

import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.query.impl.TripleStoreServiceUtils;

import java.util.List;

import org.jdom.Element;
import org.springframework.util.StringUtils;

/**
 * Helpers of the DIF serializers and deserializers: elements in the DIF namespace, values of the
 * triples about a resource, texts of child elements.
 */
public final class DIF {

	private DIF() {
	}

	/**
	 * An element of the DIF namespace; a null text leaves it empty.
	 */
	public static Element buildElement(String name, String text) {
		Element element = new Element(name, OaiParameters.NAMESPACE_DIF);
		if (text != null) {
			element.setText(text);
		}
		return element;
	}

	/**
	 * The value (a literal without its quotes and datatype) of the first triple about the subject
	 * whose predicate has the prefixed name, or null.
	 */
	static String getValue(List<Triple> triples, String subject, String prefixedPredicate) {
		// the triples come from the store, whose predicates are full URIs
		return TripleUtils.normalizeLiteral(TripleStoreServiceUtils.getValueForSubjectAndPredicate(triples, subject,
				OntoParsMap.decodeNamespace(prefixedPredicate)));
	}

	/**
	 * The rdfs:label of the resource, or its local name when it has none.
	 */
	static String getLabel(List<Triple> triples, String subject) {
		String label = getValue(triples, subject, "rdfs:label");
		return StringUtils.hasText(label) ? label : OntoParsMap.toLocalName(subject);
	}

	/**
	 * Appends a child element with the text, when the text is not blank.
	 */
	static void addChild(Element parent, String name, String text) {
		if (StringUtils.hasText(text)) {
			parent.addContent(buildElement(name, text));
		}
	}

	/**
	 * The trimmed text of the child in the parent's namespace, or null when it is absent or blank.
	 */
	static String getChildText(Element parent, String name) {
		String text = parent.getChildTextTrim(name, parent.getNamespace());
		return StringUtils.hasText(text) ? text : null;
	}

	/**
	 * The trimmed text of the child, which must be there with some text.
	 */
	static String getRequiredChildText(Element parent, String name) throws OaiHarvesterXmlParsingException {
		String text = getChildText(parent, name);
		if (text == null) {
			throw new OaiHarvesterXmlParsingException("Element dif:" + name + " of dif:" + parent.getName()
					+ " not found");
		}
		return text;
	}

	/**
	 * The text of the first of the children present, which name the levels of a keyword from the
	 * most to the least detailed; the element's own text when it has no such child.
	 */
	static String getMostDetailedText(Element parent, String[] levels) throws OaiHarvesterXmlParsingException {
		for (String level : levels) {
			String text = getChildText(parent, level);
			if (text != null) {
				return text;
			}
		}
		throw new OaiHarvesterXmlParsingException("Element dif:" + parent.getName() + " has no "
				+ levels[levels.length - 1]);
	}
}
