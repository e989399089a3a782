package eske.service.oai.harvester;

import org.jdom.Element;
import org.springframework.util.Assert;

abstract class MetadataPrefixResponse extends AbstractOAIResponse {
	/**
	 * Abstract ê°ì²´ì— ì˜í•´ì ‘ê·¼ ê°€ëŠ¥í•œ í‚¤
	 */
	static final String METADATA_PREFIX = "metadataPrefix";

	/**
	 * metadataPrefix ê°’
	 */
	private final String metadataPrefix;

	/**
	 * Sets the JDOM element and parses the metadataPrefix.
	 * 
	 * @param root
	 *            JDOM ê°ì²´
	 * @throws IllegalArgumentException
	 *             rootê°€ nullì¸ ê²½ìš°
	 */
	protected MetadataPrefixResponse(Element root) {
		super(root);
		// Parsed once at construction; the value is final and getMetadataFormat only returns it.
		metadataPrefix = parseMetadataPrefix(root);
	}

	/**
	 * ë©”íƒ€ë°ì´íƒ€ë¥¼ íŒŒì‹±í•˜ì—¬ metadataPrefixë¥¼ íŒŒì‹±í•¨.
	 * 
	 * @param root
	 *            JDOM ê°ì²´
	 * @throws IllegalArgumentException
	 *             rootê°€ nullì¸ ê²½ìš°
	 * @throws IllegalArgumentException
	 *             request Elementë¥¼ ì°¾ì„ìˆ˜ ì—†ëŠ” ê²½ìš°
	 */
	private String parseMetadataPrefix(Element root) {
		Assert.notNull(root, "element cannot be null");

		final Element request = parseRequestElement(root);
		// JDOM gives null when the request element has no metadataPrefix attribute, so
		// getMetadataFormat can return null.
		final String metadataPrefix = request.getAttributeValue(METADATA_PREFIX);

		return metadataPrefix;
	}

	/**
	 * íŒŒì‹±ëœ metadataPrefixë¥¼ ë¦¬í„´í•¨.
	 * 
	 * @return metadataPrefix
	 */
	public String getMetadataFormat() {
		return metadataPrefix;
	}
}
