package eske.service.oai.harvester;

import eske.model.oai.MetadataFormat;

import java.util.Date;
import java.util.Set;

/**
 * A ListRecords or ListIdentifiers request (the verb tells them apart): either a first request
 * with the metadata format and optional set and date window, or a follow-up with only the
 * resumption token.
 */
class GenericListRecordsRequest implements ListRecordsRequest, ListIdentifiersRequest {

	private final OAIParameterManager parameters;

	GenericListRecordsRequest(String url, OAIVerb verb) {
		parameters = new OAIParameterManager(url);
		parameters.setVerbParameter(verb);
	}

	void setMetadataFormat(MetadataFormat metadataFormat) {
		parameters.setMetadataFormatParameter(metadataFormat);
	}

	void setResumptionToken(String resumptionToken) {
		parameters.setResumptionTokenParameter(resumptionToken);
	}

	public void addSet(Set<String> sets) {
		parameters.setSetParameter(sets);
	}

	public void setFromDate(Date from) {
		parameters.setFromDateParameter(from);
	}

	public void setUntilDate(Date until) {
		parameters.setUntilDateParameter(until);
	}

	public String toURLString() {
		return parameters.toString();
	}
}
