/*
 * Collects the parameters for harvesting records from a remote OAI repository and runs the harvest
 * in the background. formBackingObject prepares a fresh command for each request, filled with the
 * shared services, the repository list and the current time as the default end. After validation,
 * onSubmit turns the command's strings into a URL, optional start and end dates, a project set and
 * a record limit. It packs these into a HarvesterJob, hands the job to the job executor and
 * appends the returned job id to the success view.
 */
package eske.web.controllers.oai.harvester;

import eske.model.GatewayImpl;
import eske.service.metadata.api.MetadataService;
import eske.service.oai.harvester.api.OaiHarvesterService;
import eske.service.oai.harvester.api.OaiHarvestingLogService;
import eske.utils.JobExecutor;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.CancellableFormController;

/**
 *	This class handles the form requesting records from a remote OAI repository
 * and submits the harvest as an asynchronous job.
 * 
 */
public class GetRecordsController extends CancellableFormController{
	private final OaiHarvesterService oaiHarvesterService;
	private final OaiHarvestingLogService oaiHarvestingLogService;
	private final MetadataService metadataService;
	private final GatewayImpl localGateway;
	private final JobExecutor<HarvesterJob> jobX;
	private final String aSyncView;
	private final List<String> oaiRepositories;
	
	
	/**
	 * Snapshot of one harvest request. call runs the harvest on the executor's thread and returns
	 * the job itself, so the executor's stored result can later supply getSuccessView to the job
	 * status page.
	 */
	public static class HarvesterJob implements Callable<HarvesterJob>{
		private final OaiHarvesterService oaiHarvesterService;
		private final URL repositoryURL;
		private final String metadataformat;
		private final Set<String> set = new HashSet<String>();
		private final Date startDate; 
		private final Date endDate;
		private final int maxRecords;
		private final String successView;
		
		public HarvesterJob(final OaiHarvesterService oaiHarvesterService,
				final URL repositoryURL, final String metadataformat,
				final Set<String> set, final Date startDate, final Date endDate,
				final int maxRecords, final String successView) {
			this.oaiHarvesterService = oaiHarvesterService;
			this.repositoryURL = repositoryURL;
			this.metadataformat = metadataformat;
			// Copied into the job's own set, so later changes to the caller's set do not reach the
			// harvest; a null set would throw here.
			this.set.addAll(set);
			this.startDate = startDate;
			this.endDate = endDate;
			this.maxRecords = maxRecords;
			this.successView = successView;
		}
		
		public HarvesterJob call() throws Exception{
			this.oaiHarvesterService.harvest(this.repositoryURL, this.metadataformat, 
					this.startDate, this.endDate, this.set, this.maxRecords);
			return this;
		}
		
		public String getSuccessView(){
			return this.successView;
		}
	
	}
	
	public GetRecordsController(final MetadataService metadataService, 
			final OaiHarvesterService oaiHarvesterService,
			final OaiHarvestingLogService oaiHarvestingLogService, 
			final GatewayImpl gateway,
			final String repositories, 
			final JobExecutor jobX, 
			final String aSyncView){

		this.oaiHarvesterService = oaiHarvesterService;
		this.oaiHarvestingLogService = oaiHarvestingLogService;
		this.localGateway = gateway;
		this.metadataService = metadataService;
		this.jobX = jobX;
		this.aSyncView = aSyncView;
		// Trimmed and split on commas with any surrounding whitespace, so " a , b,c " becomes [a,
		// b, c]; an empty string yields a single empty entry.
		final String[] _oaiReps = repositories.trim().split("\\s*,\\s*");
		this.oaiRepositories = Arrays.asList(_oaiReps);
	}
	
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		
		GetRecordsCommand command = new GetRecordsCommand();
		command.setMetadataService(this.metadataService);
		command.setLocalGateway(this.localGateway);
		command.setOaiHarvestingLogService(this.oaiHarvestingLogService);
		// Defaults the end of the harvest window to the time the form is opened.
		command.setEndDate(GetRecordsCommand.DATE_FORMATTER.format(new Date()));
		command.setEndTime(GetRecordsCommand.TIME_FORMATTER.format(new Date()));
		command.setOaiRepositores(this.oaiRepositories);
		
		return command;
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
			Object obj, BindException errors) throws Exception {

		super.onSubmit(request, response, obj, errors);

		GetRecordsCommand command = (GetRecordsCommand) obj;
		
		
		/*
		 * 	It is ensured by the Validator that values are 
		 * provided in the correct format, so now we don't check 
		 * them again but just create various objects in order 
		 * to be able to pass them to the	OaiHarvester. 
		 */
		// Repository URL of the selected repository
		final URL repositoryURL = new URL(command.getRepositoryUrl(command.getSelectedRepository()));
		
		// Stays null unless both date and time have text; the validator only checks their format,
		// so one part alone leaves this bound unset.
		Date start = null;
		// Optional  start date and time
		if (StringUtils.hasText(command.getStartDate()) && StringUtils.hasText(command.getStartTime())){
			start = GetRecordsCommand.DATE_TIME_FORMATTER.parse(
					command.getStartDate() + " " + command.getStartTime());
		}
		
		// Optional end date and time
		Date end = null;
		if (StringUtils.hasText(command.getEndDate()) && StringUtils.hasText(command.getEndTime())){
			end = GetRecordsCommand.DATE_TIME_FORMATTER.parse(
					command.getEndDate() + " " + command.getEndTime());
		}
		
		final String metadataFormat = command.getSelectedMetadata();
		
		// Restrict to the selected project; an empty set means all projects
		Set<String> set = null;
		// "All Projects" is the value for no restriction, which becomes an empty set.
		if(command.getSelectedProject() != null && !command.getSelectedProject().equals("All Projects")){
			// Anonymous HashSet subclass filled by an instance initializer; the job copies its
			// contents, so only the elements matter.
			set = new HashSet<String>(){{
				this.add(command.getSelectedProject());
			}};
		}else{
			set = Collections.emptySet();
		}
		
		//Max Records to request(-1 means all) 
		final int maxRecords = command.getNumRecordsRequested();
		
		// Submit the harvest as an asynchronous job
		String id = this.jobX.executeJob(
				new HarvesterJob(this.oaiHarvesterService, repositoryURL, metadataFormat, 
						set, start, end, maxRecords, this.aSyncView));
		// The executor's id goes into the id query parameter that JobStatusController reads and
		// exposes as jobId.
		return new ModelAndView(this.getSuccessView() + "?id=" + id);
	}
}
