package eske.service.oai.harvester;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The records of one ListRecords response, with the token of the next part of the list.
 */
public class ListRecordsResponse extends MetadataPrefixResponse {

	private static final String VERB = "ListRecords";

	private final List<Record> records = new ArrayList<Record>();
	private final String resumptionToken;

	ListRecordsResponse(Element root) {
		super(root);
		for (Element recordEl : getVerbChildren(VERB, "record")) {
			records.add(parseRecord(recordEl));
		}
		resumptionToken = parseResumptionToken(VERB);
	}

	/**
	 * In document order; empty when no records matched.
	 */
	public List<Record> getRecords() {
		return records;
	}

	/**
	 * Null or empty when the list is complete.
	 */
	public String getResumptionToken() {
		return resumptionToken;
	}
}
