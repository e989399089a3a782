/*
 * Lists the harvesting logs recorded for the local gateway as JSON rows for a view. Each log
 * becomes one JSON object, and the rows are joined into a single string stored under the
 * oaiHarvestingLogs model key.
 */
package eske.web.controllers.oai.harvester;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;
import eske.service.oai.harvester.api.OaiHarvestingLogService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

/**
 * Controller to handle displaying all oai harvesting information
 */
public class HarvestingLogsController extends ParameterizableViewController{

	private static final String OAI_HARVESTING_LOGS = "oaiHarvestingLogs";
	private final OaiHarvestingLogService oaiHarvestingLogService;
	private GatewayImpl localGateway;
	
	public HarvestingLogsController(final OaiHarvestingLogService oaiHarvestingLogService,
			final GatewayImpl localGateway){
		this.oaiHarvestingLogService = oaiHarvestingLogService;
		this.localGateway = localGateway;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		List<HarvestingLog> logs = oaiHarvestingLogService.listHarvestingLogs(this.localGateway);
		ModelMap modelMap = new ModelMap(OAI_HARVESTING_LOGS, 
				getJsonFormattedLogs(logs));
		return new ModelAndView(this.getViewName(), modelMap);			
	}
	
	private String getJsonFormattedLogs(List<HarvestingLog> logs){
		// Produces a key-and-array fragment such as " harvestingLogs : [{...},{...}]", not a
		// complete JSON document, for the view to embed; an empty list gives " harvestingLogs :
		// []".
		StringBuilder sb = new StringBuilder(" harvestingLogs : [");
		int cnt = 0;
		for(HarvestingLog log: logs){
			// Comma before every row except the first.
			sb.append((cnt++ > 0)? ",": "");
			sb.append(formatRow(log));
		}
		sb.append("]");
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	private String formatRow(HarvestingLog log){
		JSONObject json = new JSONObject();
		json.put("harvesterGateway", log.getHarvesterGateway().getName());
		json.put("repositoryGateway", log.getRepositoryGateway().getName());
		json.put("harvestDate", GetRecordsCommand.DATE_TIME_FORMATTER.format(log.getDateHarvested()));
		// Window bounds are optional and their keys are left out when null; the harvest date is
		// always formatted.
		if(log.getDateFrom() != null){
			json.put("fromDate", GetRecordsCommand.DATE_TIME_FORMATTER.format(log.getDateFrom()));
		}
		if(log.getDateUntil() != null){
			json.put("untilDate", GetRecordsCommand.DATE_TIME_FORMATTER.format(log.getDateUntil()));
		}
		// -1 is the request for all records and is shown as "All".
		json.put("numRecordsRequested", log.getNumRecordsRequested() == -1? "All" : log.getNumRecordsRequested());
		json.put("numRecordsProcessed", log.getNumRecordsProcessed());
		json.put("numRecordsInserted", log.getNumRecordsInserted());
		json.put("numRecordsSkipped", log.getNumRecordsSkipped());
		json.put("numRecordsDeleted", log.getNumRecordsDeleted());
		json.put("status", log.getStatus() + "");
		// The error count is nested with the log's identifier, the form ListBadRecordsController
		// expects in its uuid parameter.
		JSONObject erroneousRecords = new JSONObject();
		erroneousRecords.put("uuid", log.getIdentifier().toString());
		erroneousRecords.put("numRecordsError", log.getNumRecordsError());
		json.put("errorRecords", erroneousRecords);
		return json.toJSONString();
	}
}
