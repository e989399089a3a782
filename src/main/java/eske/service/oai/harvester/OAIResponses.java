package eske.service.oai.harvester;

import org.jdom.Element;

/**
 * Static method provider of OAI responses. Contains methods for creating all
 * kinds of OAIResponse from an element
 * 
 */
public final class OAIResponses {

	/**
	 * Prevent Construction
	 */
	private OAIResponses() {
		// Thrown even if the constructor is reached by reflection, so no instance ever exists.
		throw new AssertionError();
	}

	/**
	 * Creates a new GetRecordResponse object based on the values of the
	 * <code>Element</code> <code>root</code>.
	 * 
	 * @param root
	 *            the root Element of a GetRecordResponse message.
	 * @return an GetRecordResponse representation of the element.
	 */
	public static GetRecordResponse newGetRecordResponse(Element root) {

		// The root is passed through unchecked. Each factory here leaves all validation of the
		// element to the response constructor it calls.
		return new GetRecordResponse(root);
	}

	/**
	 * Not implemented; always returns <code>null</code>.
	 * 
	 * @param root
	 *            the root Element of a Identify response message.
	 * @return <code>null</code>.
	 */
	public static IdentifyResponse newIdentifyResponse(Element root) {

		// The root is ignored. Callers must check for null before using an Identify response.
		return null;
	}

	/**
	 * Creates a new ListIdentifiers object based on the values of the
	 * <code>Element</code> <code>root</code>.
	 * 
	 * @param root
	 *            the root Element of a ListIdentifiers response message.
	 * @return an ListIdentifiers representation of the element.
	 */
	public static ListIdentifiersResponse newListIdentifiersResponse(Element root) {

		return new ListIdentifiersResponse(root);
	}

	/**
	 * Creates a new ListMetaDataFormats object based on the values of the
	 * <code>Element</code> <code>root</code>.
	 * 
	 * @param root
	 *            the root Element of a ListMetaDataFormats response message.
	 * @return an ListMetaDataFormats representation of the element.
	 */
	public static ListMetadataFormatsResponse newListMetadataFormatsResponse(
			Element root) {

		return new ListMetadataFormatsResponse(root);
	}

	/**
	 * Creates a new ListRecords object based on the values of the
	 * <code>Element</code> <code>root</code>.
	 * 
	 * @param root
	 *            the root Element of a ListRecords response message.
	 * @return an ListRecords representation of the element.
	 */
	public static ListRecordsResponse newListRecordsResponse(Element root) {

		return new ListRecordsResponse(root);
	}

	/**
	 * Creates a new ListSets object based on the values of the
	 * <code>Element</code> <code>root</code>.
	 * 
	 * @param root
	 *            the root Element of a ListSets response message.
	 * @return an ListSets representation of the element.
	 */
	public static ListSetsResponse newListSetsResponse(Element root) {

		return new ListSetsResponse(root);
	}
}
