/*
 * Shows the harvest jobs known to the job executor, newest first, as JSON rows for a view, along
 * with the id passed in the request. Job ids are sorted by a comparator that asks the executor for
 * each job's start time. Each row reads the job's state, start time and message, plus the view
 * name carried by its HarvesterJob result when the job succeeded. Start times are formatted in GMT
 * through a per-thread formatter.
 */
package eske.web.controllers.oai.harvester;

import eske.utils.JobExecutor;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

/**
 * Provides a list of Identifiers for Jobs that the Harvester
 * is currently running and allows the user to view the status
 * of these jobs
 *
 */
public class JobStatusController extends ParameterizableViewController {

		/**
		 * Orders job ids by start time, newest first; the id tie-break keeps jobs that started in
		 * the same millisecond from being merged by the TreeSet.
		 */
		private static final class SortOnTime implements Comparator<String>, Serializable {
			private static final long serialVersionUID = 451888002998289960L;
			private final JobExecutor<GetRecordsController.HarvesterJob> jobX;
			
			private SortOnTime(final JobExecutor<GetRecordsController.HarvesterJob> jobX){
				this.jobX = jobX;
			}
			
			public int compare(String first, String second) {
					// Arguments are swapped to sort descending: if first started at 1000 ms and
					// second at 2000 ms, Long.compare(2000, 1000) gives 1, so second sorts first.
					int byTime = Long.compare(this.jobX.getStatus(second).getStartTime().getTime(),
						this.jobX.getStatus(first).getStartTime().getTime());
					return byTime != 0 ? byTime : second.compareTo(first);
				}
		}
	
	private static final DateFormatter DATE_FORMATTER = new DateFormatter();
	
	private static final String JOBS = "jobs";
	private final JobExecutor<GetRecordsController.HarvesterJob> jobX;
	
	public JobStatusController(final JobExecutor<GetRecordsController.HarvesterJob> jobX) {
		this.jobX = jobX;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse resp)throws Exception {
		this.jobX.getJobIds();
		ModelMap modelMap = new ModelMap();
		// The id appended by GetRecordsController after submission; null when the parameter is
		// absent.
		modelMap.put("jobId", ServletRequestUtils.getStringParameter(req, "id"));
		modelMap.put("jobsData", getJsonFormattedJobs());
		return new ModelAndView(this.getViewName(), modelMap);
	}
	
	private String getJsonFormattedJobs(){
		StringBuilder sb = new StringBuilder(" jobs : [");
		int cnt = 0;	
		//Jobs sorted by start time, most recent first
		final SortedSet<String> ss = new TreeSet<String>(
				new SortOnTime(this.jobX));
		ss.addAll(this.jobX.getJobIds());
		
		for(String id: ss){
			sb.append((cnt++ > 0)? ",": "");
			sb.append(formatRow(id));
		}
		sb.append("]");
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	private String formatRow(String id){
		JSONObject json = new JSONObject();
		json.put("jobId", id);
		json.put("status", this.jobX.getStatus(id).getState().toString());
		json.put("startTime", DATE_FORMATTER.format(this.jobX.getStatus(id).getStartTime()));
		JSONObject statusMsg = new JSONObject();
		// Without a status message, both message and link are empty strings.
		if(this.jobX.getStatus(id).getMessage() == null){
			statusMsg.put("message", "");
			statusMsg.put("link", "");
		}else{
			statusMsg.put("message", this.jobX.getStatus(id).getMessage());
			// The link is the success view stored in the finished HarvesterJob, or empty when
			// there is no successful result.
			statusMsg.put("link", this.jobX.getSuccessfulResult(id) == null ? 
					"":
					this.jobX.getSuccessfulResult(id).getSuccessView());
		}
		json.put(
				"message", statusMsg);
		return json.toJSONString();
	}
	
	private static class DateFormatter{
		/**
		 * SimpleDateFormat is not thread-safe, so each request thread gets its own instance.
		 */
		private static final ThreadLocal<SimpleDateFormat> DATE_PARSER_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>(){
			@Override
			protected SimpleDateFormat initialValue(){
				// Formats as year/month/day hour:minute followed by the zone name, always in GMT.
				SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mmz");
				f.setTimeZone(TimeZone.getTimeZone("GMT"));
				return f;
			}
		};
		
		public String format(final Date date) {
			return DATE_PARSER_THREAD_LOCAL.get().format(date);
		}
		
		public Date parse(final String date) throws ParseException {
			return DATE_PARSER_THREAD_LOCAL.get().parse(date);
		}
		
	}
}
