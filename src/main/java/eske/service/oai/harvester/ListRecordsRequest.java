package eske.service.oai.harvester;

import java.util.Date;
import java.util.Set;

/**
 * A ListRecords request; the selective-harvesting arguments go on a first request only.
 */
public interface ListRecordsRequest extends OAIRequest {

	void addSet(Set<String> sets);

	void setFromDate(Date from);

	void setUntilDate(Date until);
}
