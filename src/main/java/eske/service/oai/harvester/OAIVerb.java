package eske.service.oai.harvester;

/**
 * The six OAI-PMH verbs; toString gives the verb as it is sent.
 */
public enum OAIVerb {

	IDENTIFY("Identify"),
	LIST_METADATA_FORMATS("ListMetadataFormats"),
	LIST_SETS("ListSets"),
	LIST_IDENTIFIERS("ListIdentifiers"),
	LIST_RECORDS("ListRecords"),
	GET_RECORD("GetRecord");

	private final String verb;

	OAIVerb(String verb) {
		this.verb = verb;
	}

	@Override
	public String toString() {
		return verb;
	}
}
