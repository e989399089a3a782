/*
 * Parses a ListMetadataFormats reply into format objects once, at construction, keeping document
 * order; getMetadataFormats returns that same list rather than a copy.
 */
package eske.service.oai.harvester;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The metadata formats a repository lists.
 */
public class ListMetadataFormatsResponse extends AbstractOAIResponse {

	private final List<OAIMetadataFormat> metadataFormats = new ArrayList<OAIMetadataFormat>();

	ListMetadataFormatsResponse(Element root) {
		super(root);
		// Each metadataFormat child gives its prefix, schema and namespace as trimmed texts in the
		// response's namespace; a missing child yields null for that field.
		for (Element formatEl : getVerbChildren("ListMetadataFormats", "metadataFormat")) {
			metadataFormats.add(new OAIMetadataFormat(formatEl.getChildTextTrim("metadataPrefix", getNamespace()),
					formatEl.getChildTextTrim("schema", getNamespace()), formatEl.getChildTextTrim("metadataNamespace",
							getNamespace())));
		}
	}

	public List<OAIMetadataFormat> getMetadataFormats() {
		return metadataFormats;
	}
}
