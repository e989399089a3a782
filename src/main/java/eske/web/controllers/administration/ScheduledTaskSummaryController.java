/*
 * Summarises scheduled work for an administration view by gathering the Quartz schedulers built by
 * every SchedulerFactoryBean in the application context. It then indexes the first scheduler's
 * triggers by full name and groups those triggers under each of that scheduler's jobs. The view
 * receives the scheduler list and a map from job detail to its triggers. The view name defaults to
 * "administration/schedulers" and can be replaced through the setter.
 */
package eske.web.controllers.administration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controller that gives a summary view on all scheduled tasks.
 */
public class ScheduledTaskSummaryController extends AbstractController {

  /** The view name to display. */
  private String summaryView = "administration/schedulers";

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  protected ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    // The controller must run inside an application context holding at least one
    // SchedulerFactoryBean, since the first collected scheduler is read below.
    Map<String, SchedulerFactoryBean> schedulerFactoryBeans = getApplicationContext().getBeansOfType(SchedulerFactoryBean.class);

    List<Scheduler> schedulers = new ArrayList<Scheduler>();
    for (Entry<String, SchedulerFactoryBean> entry : schedulerFactoryBeans.entrySet()) {
      schedulers.add((Scheduler) entry.getValue().getObject());
    }
    // Only this scheduler's triggers and jobs are summarised; any other schedulers reach the view
    // solely through the list.
    Scheduler scheduler = schedulers.get(0);
    Map<String, Trigger> fullTriggerList = new HashMap<String, Trigger>();
    for (int i = 0; i < scheduler.getTriggerGroupNames().length; ++i) {
      String triggerGroupName = scheduler.getTriggerGroupNames()[i];
      for (int j = 0; j < scheduler.getTriggerNames(triggerGroupName).length; ++j) {
        String triggerName = scheduler.getTriggerNames(triggerGroupName)[j];
        Trigger trigger = scheduler.getTrigger(triggerName, triggerGroupName);
        // Keyed by the trigger's full name, so every trigger of a job is kept.
        fullTriggerList.put(trigger.getFullName(), trigger);
      }
    }

    Map<JobDetail, List<Trigger>> jobTriggerMap = new HashMap<JobDetail, List<Trigger>>();
    for (int i = 0; i < scheduler.getJobGroupNames().length; ++i) {
      String groupName = scheduler.getJobGroupNames()[i];
      for (int j = 0; j < scheduler.getJobNames(groupName).length; ++j) {
        String jobName = scheduler.getJobNames(groupName)[j];
        // A fresh list per job means a job with no matching trigger still appears in the map,
        // paired with an empty list.
        List<Trigger> jobTriggers = new ArrayList<Trigger>();
        // Each job scans every collected trigger, so the work grows with the number of jobs times
        // the number of triggers.
        for (Entry<String, Trigger> triggerListEntry : fullTriggerList.entrySet()) {
          // This name must match the getFullJobName format: group "g" and job "j" give "g.j".
          if (triggerListEntry.getValue().getFullJobName().equals(groupName + "." + jobName)) {
            jobTriggers.add(triggerListEntry.getValue());
          }
        }
        jobTriggerMap.put(scheduler.getJobDetail(jobName, groupName), jobTriggers);
      }
    }
    ModelMap modelMap = new ModelMap("schedulers", schedulers);
    modelMap.addAttribute("jobTriggerMap", jobTriggerMap);
    return new ModelAndView(summaryView, modelMap);
  }

  /**
   * @param summaryView the summaryView to set
   */
  public void setSummaryView(final String summaryView) {
    // Replaces the default view name used by every later request.
    this.summaryView = summaryView;
  }
}
