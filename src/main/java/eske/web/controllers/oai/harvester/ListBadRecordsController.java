/*
 * Shows one harvesting log, looked up by the uuid request parameter, for the bad-records view.
 */
package eske.web.controllers.oai.harvester;

import eske.model.oai.HarvestingLog;
import eske.service.oai.harvester.api.OaiHarvestingLogService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

/**
 *	Manages the display of unmarshallable records 
 *
 */
public class ListBadRecordsController extends ParameterizableViewController{
	private static final String PARAMETER_UUID = "uuid";
	private static final String PARAMETER_LOG = "log";
	
	private final OaiHarvestingLogService oaiHarvestingLogService;
	
	public ListBadRecordsController(final OaiHarvestingLogService oaiHarvestingLogService){
		this.oaiHarvestingLogService = oaiHarvestingLogService;	
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		
		String uuid = ServletRequestUtils.getStringParameter(req, PARAMETER_UUID);
		// The uuid parameter is parsed into a UUID and the matching log is stored under the log
		// model key; HarvestingLogsController emits this identifier in each row's errorRecords.
		final HarvestingLog log = oaiHarvestingLogService.getHarvestingLog(new UUID(uuid));
		return new ModelAndView(this.getViewName(), new ModelMap(PARAMETER_LOG, log));
	}
}
