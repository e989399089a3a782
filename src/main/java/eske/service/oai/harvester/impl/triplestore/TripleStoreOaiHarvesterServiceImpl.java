/*
 * Harvests records from an OAI-PMH repository page by page and writes them into a triple store.
 * harvest stores a PROCESSING log first, then issues ListRecords requests and follows resumption
 * tokens from page to page. For each record it either erases the resource or converts its XML to
 * triples through the metadata handler manager and inserts or updates them. The log's counters
 * change per record, and the log is stored after every record and once more as DONE at the end. A
 * file URL is read once without its query string, and it uses the harvester's own gateway as the
 * repository gateway.
 */
package eske.service.oai.harvester.impl.triplestore;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.model.oai.HarvestingRecord;
import eske.model.oai.MetadataFormat;
import eske.model.oai.RecordStatus;
import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.service.oai.harvester.ListRecordsRequest;
import eske.service.oai.harvester.ListRecordsResponse;
import eske.service.oai.harvester.OAIRequest;
import eske.service.oai.harvester.OAIRequests;
import eske.service.oai.harvester.OAIResponses;
import eske.service.oai.harvester.OAIUtil;
import eske.service.oai.harvester.Record;
import eske.service.oai.harvester.api.OaiHarvesterService;
import eske.service.oai.harvester.api.OaiHarvestingLogService;
import eske.service.oai.repository.api.OaiIdentifierBuilder;
import eske.service.oai.repository.api.OaiMetadataHandlerManager;
import eske.service.oai.repository.impl.OaiIdentifierBuilderImpl;
import eske.service.query.api.TripleStoreService;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service(value = "oaiHarvesterService")
public class TripleStoreOaiHarvesterServiceImpl implements OaiHarvesterService {

	private OaiMetadataHandlerManager serializerManager;

	private TripleStoreService tripleStoreService;

	private OaiHarvestingLogService oaiHarvestingLogService;

	/**
	 * Gateway of this harvester. It is recorded on every log and also serves as the repository
	 * gateway for file URLs.
	 */
	private GatewayImpl harvesterGateway;

	/**
	 * Turns each record's OAI identifier into the URI that is erased or used as the main triple
	 * subject.
	 */
	private OaiIdentifierBuilder oaiIdentifierBuilder = new OaiIdentifierBuilderImpl();

	@Autowired
	public TripleStoreOaiHarvesterServiceImpl(@Qualifier("sesameService") TripleStoreService tripleStoreService,
			@Qualifier("oaiMetadataHandlerManager") OaiMetadataHandlerManager serializerManager,
			@Qualifier("oaiHarvestingLogService") OaiHarvestingLogService oaiHarvestingLogService,
			@Qualifier("gateway") GatewayImpl harvesterGateway) {
		this.tripleStoreService = tripleStoreService;
		this.serializerManager = serializerManager;
		this.oaiHarvestingLogService = oaiHarvestingLogService;
		this.harvesterGateway = harvesterGateway;
	}

	private static final Log LOG = LogFactory.getLog(TripleStoreOaiHarvesterServiceImpl.class);

	@Override
	public void harvest(URL oaiRepositoryURL, String metadataFormat, Date startDate, Date stopDate,
			Set<String> sets, int maxRecordsRequested) {
		String resumptionToken = null;
		int numRecordsProcessed = 0;
		int numRecordsInserted = 0;
		int numRecordsSkipped = 0;
		int numRecordsDeleted = 0;
		int numRecordsError = 0;
		// An unknown format name throws IllegalArgumentException from valueOf before any log is
		// stored, and a null format throws NullPointerException.
		MetadataFormat mdf = MetadataFormat.valueOf(metadataFormat.toUpperCase());
		GatewayImpl repositoryGateway = findRepositoryGateway(oaiRepositoryURL);
		HarvestingLog log = new HarvestingLog(harvesterGateway, repositoryGateway, mdf, startDate, stopDate);
		log.setNumRecordsRequested(maxRecordsRequested);
		log.setStatus(HarvestingLog.Status.PROCESSING);
		// Stored before the first request, so the log exists as PROCESSING while harvesting runs.
		oaiHarvestingLogService.storeHarvestingLog(log);
		long start = System.currentTimeMillis();
		do {
			OAIRequest request;
			// A follow-up request carries only the token, because format, sets and dates go only
			// into the first request.
			if (StringUtils.hasText(resumptionToken)) {
				request = OAIRequests.newListRecordsWithResumptionTokenRequest(oaiRepositoryURL.toString(), resumptionToken);
			} else {
				ListRecordsRequest req = OAIRequests.newListRecordsRequest(oaiRepositoryURL.toString(), mdf);
				// sets must not be null, and an empty set adds no set restriction.
				if (!sets.isEmpty()) {
					req.addSet(sets);
				}
				if (startDate != null) {
					req.setFromDate(startDate);
				}
				if (stopDate != null) {
					req.setUntilDate(stopDate);
				}
				request = req;
			}
			String url = request.toURLString();

			// A file URL is read as is, without the OAI query string
			if (url.indexOf("file") == 0) {
				// Removes everything from the first '?' onward, so file:/tmp/r.xml?a=b becomes
				// file:/tmp/r.xml.
				url = url.replaceAll("\\?.*", "");
			}
			LOG.info("OAI URL=" + url + " Max Records Requested: " + maxRecordsRequested);
			ListRecordsResponse response;
			// Only RuntimeExceptions are caught here, and the log is stored as DONE before the
			// exception is rethrown.
			try {
				response = OAIResponses.newListRecordsResponse(OAIUtil.getElement(url));
			} catch (RuntimeException e) {
				log.setStatus(HarvestingLog.Status.DONE);
				oaiHarvestingLogService.storeHarvestingLog(log);
				throw e;
			}
			for (Record record : response.getRecords()) {
				numRecordsProcessed++;
				log.setNumRecordsProcessed(numRecordsProcessed);
				String identifier = record.getIdentifier();
				String datestamp = record.getDatestamp();
				String uri = oaiIdentifierBuilder.getRdfIdentifier(identifier);
				boolean deleted = record.isDeleted();
				LOG.info("\nProcessing record #:" + numRecordsProcessed + " uri=" + uri + " deleted status="
						+ deleted + " date=" + record.getDatestamp());
				long _start = System.currentTimeMillis();
				// Any exception for a single record is counted and stored as an ERROR entry with
				// its message, and harvesting then goes on with the next record.
				try {
					if (deleted) {
						// Delete statements about this resource
						tripleStoreService.erase(uri);
						numRecordsDeleted++;
						log.setNumRecordsDeleted(numRecordsDeleted);
						log.getRecords().add(new HarvestingRecord(log, identifier, RecordStatus.DELETED));
					} else {
						// Insert/update the triple about this resource
						Map<String, List<Triple>> triples = serializerManager.fromXML(uri, record.getElement(), mdf
								.getName());
						// Add esg:hasLastUpdate to the main resource
						triples.get(uri).add(
								Triple.getLiteralInstance(uri, OntoParsMap.decodeNamespace("esg:hasLastUpdate"),
										datestamp, "xsd:dateTime"));
						// A record counts as inserted if at least one of its subjects was inserted
						// or updated. It counts as skipped only if every call returned false:
						// subjects A true and B false give one inserted record.
						boolean inserted = false;
						// Now since the input XML can contain more than 1 resource, is time to
						// insert/update all the resources contained in the XML
						for (String subject : triples.keySet()) {
							boolean subjectInserted = tripleStoreService.insertOrUpdate(triples.get(subject));
							if (subjectInserted) {
								inserted = true;
								// Counters change once per record, so several subjects of one
								// record log the same number.
								LOG.info("\tInserted object #" + (numRecordsInserted + 1) + ": " + subject);
							} else {
								LOG.info("\tSkipped object #" + (numRecordsSkipped + 1) + ": " + subject);
							}
						}
						if (inserted) {
							numRecordsInserted++;
							log.setNumRecordsInserted(numRecordsInserted);
							log.getRecords().add(new HarvestingRecord(log, identifier, RecordStatus.INSERTED));
						} else {
							// Skipped records are counted but get no HarvestingRecord entry,
							// unlike deleted, inserted and error records.
							numRecordsSkipped++;
							log.setNumRecordsSkipped(numRecordsSkipped);
						}
					}
				} catch (Exception e) {
					numRecordsError++;
					log.setNumRecordsError(numRecordsError);
					HarvestingRecord harvestingRecord = new HarvestingRecord(log, identifier, RecordStatus.ERROR);
					// The message of the exception is stored as is and may be null.
					harvestingRecord.setRecordMessage(e.getMessage());
					log.getRecords().add(harvestingRecord);
					LOG.warn("Record=" + identifier + " Error=" + e.getMessage());
				}
				long _stop = System.currentTimeMillis();
				if (LOG.isInfoEnabled())
					LOG.info("Elapsed Time in secs: " + (_stop - _start) / 1000.0);

				// Save the log record (in order to have the log all the time updatable)
				oaiHarvestingLogService.storeHarvestingLog(log);

				// Check if we must stop processing
				if (maxRecordsRequested > 0 && numRecordsInserted >= maxRecordsRequested) {
					// break leaves only the page loop. The do-while condition then ends the
					// harvest, because it checks the same limit. With a maximum of 10, harvesting
					// stops right after the 10th inserted record, even in the middle of a page.
					break;
				}
			}
			// A null or blank token ends the loop. File repositories never follow a token, and the
			// insert limit is checked again before the next page.
			resumptionToken = response.getResumptionToken();
		} while (StringUtils.hasText(resumptionToken)
				&& oaiRepositoryURL.getProtocol().indexOf("file") < 0
				&& (maxRecordsRequested <= 0 || numRecordsInserted < maxRecordsRequested));

		// Save the log record
		log.setStatus(HarvestingLog.Status.DONE);
		// Reached only if nothing escaped the loop. A failure while fetching or parsing a page
		// marks the stored log as DONE and then propagates.
		oaiHarvestingLogService.storeHarvestingLog(log);

		// The average is in whole milliseconds and is computed only when at least one record was
		// inserted, which avoids dividing by zero.
		long stop = System.currentTimeMillis();
		if (LOG.isInfoEnabled())
			LOG.info("Total elapsed time=" + ((stop - start) / 1000.0) + " secs, Number of records inserted="
					+ numRecordsInserted
					+ (numRecordsInserted > 0 ? ", Average time per record inserted="
							+ ((stop - start) / numRecordsInserted) + " msecs" : ""));
	}

	/**
	 * Gives the source gateway recorded on the log. Any URL whose text starts with "file" maps to
	 * the harvester's own gateway, and every other URL is looked up through the log service.
	 */
	private GatewayImpl findRepositoryGateway(URL oaiRepositoryURL) {
		// NOTE: harvesting from a "file" URL means harvesting a local file,
		// so in this case the repository gateway is the same as ours.
		if (oaiRepositoryURL.toString().startsWith("file")) {
			return harvesterGateway;
		}
		return oaiHarvestingLogService.findGatewaByOaiRepositoryUrl(oaiRepositoryURL);
	}

}
