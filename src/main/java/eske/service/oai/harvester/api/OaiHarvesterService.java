package eske.service.oai.harvester.api;

import java.net.URL;
import java.util.Date;
import java.util.Set;

/**
 * maxRecordsRequested counts inserted records only; deleted, skipped and failed records never
 * bring a harvest closer to the limit.
 */
public interface OaiHarvesterService {

	/**
	 * Harvests the records of the given OAI repository; a positive maxRecordsRequested stops the
	 * harvesting once that many records have been inserted.
	 */
	void harvest(URL oaiRepositoryURL, String metadataFormat, Date startDate, Date stopDate, Set<String> sets,
			int maxRecordsRequested);
}
