package eske.service.oai.repository.impl;

import eske.model.query.OntoParsMap;
import eske.service.oai.repository.api.OaiIdentifierBuilder;

/**
 * The OAI identifier of a record is the full URI of its resource in the triple store (an OAI
 * identifier must be an URI), so a harvester stores the record under the same URI as the
 * repository. Either direction accepts the full URI or its prefixed name ("esg:ds1").
 */
public class OaiIdentifierBuilderImpl implements OaiIdentifierBuilder {

	public String getOaiIdentifier(String rdfIdentifier) {
		return OntoParsMap.decodeNamespace(rdfIdentifier);
	}

	public String getRdfIdentifier(String oaiIdentifier) {
		return OntoParsMap.decodeNamespace(oaiIdentifier);
	}
}
