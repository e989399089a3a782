package eske.service.oai.harvester;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.springframework.util.Assert;

/**
 * Base of the responses read from an OAI-PMH document (its root element OAI-PMH). A response
 * carrying a protocol error other than noRecordsMatch is refused; noRecordsMatch reads as an empty
 * list.
 */
public abstract class AbstractOAIResponse implements OAIResponse {

	private static final String NO_RECORDS_MATCH = "noRecordsMatch";

	private final Element root;

	/**
	 * @throws IllegalArgumentException when root is null
	 * @throws IllegalStateException when the response is a protocol error
	 */
	protected AbstractOAIResponse(Element root) {
		Assert.notNull(root, "element cannot be null");
		this.root = root;
		Element error = root.getChild("error", root.getNamespace());
		if (error != null && !NO_RECORDS_MATCH.equals(error.getAttributeValue("code"))) {
			throw new IllegalStateException("OAI-PMH error " + error.getAttributeValue("code") + ": "
					+ error.getTextTrim());
		}
	}

	/**
	 * The request element of the response.
	 * 
	 * @throws IllegalArgumentException when there is none
	 */
	protected Element parseRequestElement(Element root) {
		Element request = root.getChild("request", root.getNamespace());
		Assert.notNull(request, "request element not found");
		return request;
	}

	/**
	 * The element named after the verb, or null (no records matched).
	 */
	private Element getVerbElement(String verb) {
		return root.getChild(verb, root.getNamespace());
	}

	protected Namespace getNamespace() {
		return root.getNamespace();
	}

	/**
	 * The children of the verb element with the name; empty when there is no verb element.
	 */
	@SuppressWarnings("unchecked")
	protected List<Element> getVerbChildren(String verb, String name) {
		Element verbEl = getVerbElement(verb);
		if (verbEl == null) {
			return new ArrayList<Element>();
		}
		return new ArrayList<Element>(verbEl.getChildren(name, getNamespace()));
	}

	/**
	 * The resumption token of the list, "" for the last part of a list, null when there is none.
	 */
	protected String parseResumptionToken(String verb) {
		Element verbEl = getVerbElement(verb);
		Element token = verbEl == null ? null : verbEl.getChild("resumptionToken", getNamespace());
		return token == null ? null : token.getTextTrim();
	}

	/**
	 * A record: its identifier, datestamp and deleted status, and the root
	 * element of its metadata when it has some.
	 */
	@SuppressWarnings("unchecked")
	protected Record parseRecord(Element recordEl) {
		Namespace ns = getNamespace();
		Element header = recordEl.getChild("header", ns);
		Assert.notNull(header, "record without header");
		Element metadata = recordEl.getChild("metadata", ns);
		Element element = null;
		if (metadata != null && !metadata.getChildren().isEmpty()) {
			element = (Element) metadata.getChildren().get(0);
		}
		Record record = new Record(element, header.getChildTextTrim("identifier", ns), header.getChildTextTrim(
				"datestamp", ns));
		record.setDeleted("deleted".equals(header.getAttributeValue("status")));
		return record;
	}
}
