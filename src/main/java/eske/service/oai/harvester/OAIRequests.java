package eske.service.oai.harvester;

import eske.model.oai.MetadataFormat;

import org.springframework.util.Assert;

/**
 * Static method provider of OAI requests. Contains methods for creating all
 * kinds of OAI requests.
 * 
 * 
 */
public final class OAIRequests {
	/**
	 * Prevent construction
	 */
	private OAIRequests() {
		// Thrown even if the constructor is reached by reflection, so no instance ever exists.
		throw new AssertionError();
	}

	/**
	 * Creates a new GetRecord request for the repository at <code>url</code>. The
	 * record with the id <code>identifier</code> will be retrieved using the
	 * metadataformat <code>metadataFormat</code>.
	 * 
	 * @param url
	 *            the base URL of the repository to query.
	 * @param identifier
	 *            the id of the record to retrieve.
	 * @param metadataFormat
	 *            the metadata format the record will be retrieved in.
	 * @return an <code>OAIRequest</code>.
	 */
	public static OAIRequest newGetRecordRequest(String url,
			String identifier, MetadataFormat metadataFormat) {

		// Assert.notNull throws IllegalArgumentException with this message, so a null argument
		// fails before any request object is built.
		Assert.notNull(url, "url cannot be null");
		Assert.notNull(identifier, "identifier cannot be null");
		Assert.notNull(metadataFormat, "metadataFormat cannot be null");

		return new GetRecordRequest(url, identifier,
				metadataFormat);
	}

	/**
	 * Creates a new Identify request for the repository with base url
	 * <code>url</code>.
	 * 
	 * @param url
	 *            the base URL that the repository resides at.
	 * @return an OAIRequest that represents a Identify request.
	 */
	public static OAIRequest newIdentifyRequest(String url) {

		Assert.notNull(url, "url cannot be null");

		return new IdentifyRequest(url);
	}

	/**
	 * Creates a new ListIdentifiers request for the repository with base url
	 * <code>url</code>. The metadata format will be the one given by
	 * <code>metadataFormat</code>.
	 * 
	 * @param url
	 *            the base URL that the repository resides at.
	 * @param metadataFormat
	 *            the metadata format for retrieving.
	 * @return an OAIRequest that represents a ListIdentifiers request.
	 */
	public static ListIdentifiersRequest newListIdentifiersRequest(String url,
			MetadataFormat metadataFormat) {

		Assert.notNull(url, "url cannot be null");
		Assert.notNull(metadataFormat, "metadataFormat cannot be null");

		// GenericListRecordsRequest is returned here as a ListIdentifiersRequest and below as a
		// ListRecordsRequest; only the verb passed in tells the two apart.
		final GenericListRecordsRequest listIdentifiersRequest = new GenericListRecordsRequest(
				url, OAIVerb.LIST_IDENTIFIERS);

		// A first-page request carries the metadata format and no token.
		listIdentifiersRequest.setMetadataFormat(metadataFormat);

		return listIdentifiersRequest;
	}

	/**
	 * Creates a new ListIdentifiersWithResumptionToken request for the
	 * repository with the base url <code>url</code>.
	 * 
	 * @param url
	 *            the base URL that the repository resides at.
	 * @param resumptionToken
	 *            the resumption token retrieved from a previous invocation.
	 * @return an OAIRequest that represents a listIdentifiers request using a
	 *         resumption token.
	 */
	public static OAIRequest newListIdentifiersWithResumptionTokenRequest(
			String url, String resumptionToken) {

		Assert.notNull(url, "url cannot be null");
		Assert.notNull(resumptionToken, "resumptionToken cannot be null");

		final GenericListRecordsRequest listIdentifiersRequest = new GenericListRecordsRequest(
				url, OAIVerb.LIST_IDENTIFIERS);

		// Only the token is set. In OAI-PMH, resumptionToken is an exclusive argument, so
		// follow-up pages send the verb and token without a format.
		listIdentifiersRequest.setResumptionToken(resumptionToken);

		return listIdentifiersRequest;
	}

	/**
	 * Creates a new ListMetaDataFormats request for the repository with baseurl
	 * <code>url</code>.
	 * 
	 * @param url the base url that the repository resides at.
	 * @return an OAIRequest that represents a ListMetaDataFormats request.
	 */
	public static ListMetadataFormatsRequest newListMetadataFormatsRequest(String url) {

		Assert.notNull(url, "url cannot be null");

		return new ListMetadataFormatsRequest(url);
	}

	/**
	 * Creates a new ListRecords request for the repository with base url
	 * <code>url</code>. The metadata format will be the one given by
	 * <code>metadataFormat</code>.
	 * 
	 * @param url
	 *            the base URL that the repository resides at.
	 * @param metadataFormat
	 *            the metadata format for retrieving.
	 * @return an OAIRequest that represents a ListRecords request.
	 */
	public static ListRecordsRequest newListRecordsRequest(String url,
			MetadataFormat metadataFormat) {

		Assert.notNull(url, "url cannot be null");
		Assert.notNull(metadataFormat, "metadataFormat cannot be null");

		// Same generic request as ListIdentifiers, built with the ListRecords verb.
		final GenericListRecordsRequest request = new GenericListRecordsRequest(url, OAIVerb.LIST_RECORDS);
		request.setMetadataFormat(metadataFormat);

		return request;
	}

	/**
	 * Creates a new ListRecordsWithResumptionToken request for the repository
	 * with the base url <code>url</code>.
	 * 
	 * @param url
	 *            the base URL that the repository resides at.
	 * @param resumptionToken
	 *            the resumption token retrieved from a previous invocation.
	 * @return an OAIRequest that represents a listRecords request using a
	 *         resumption token.
	 */
	public static OAIRequest newListRecordsWithResumptionTokenRequest(
			String url, String resumptionToken) {

		Assert.notNull(url, "url cannot be null");
		Assert.notNull(resumptionToken, "resumptionToken cannot be null");

		final GenericListRecordsRequest request = new GenericListRecordsRequest(url, OAIVerb.LIST_RECORDS);
		// Token only, no metadata format, as with the ListIdentifiers follow-up request.
		request.setResumptionToken(resumptionToken);

		return request;
	}

	/**
	 * Creates a new ListSets request for the repository at <code>url</code>.
	 * 
	 * @param url
	 *            the base URL of the repository to query.
	 * @return an <code>OAIRequest</code>.
	 */
	public static ListSetsRequest newListSetsRequest(String url) {

		Assert.notNull(url, "url cannot be null");

		return new ListSetsRequest(url);
	}
}
