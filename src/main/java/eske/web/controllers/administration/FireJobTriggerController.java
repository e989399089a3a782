package eske.web.controllers.administration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.quartz.Scheduler;
import org.quartz.impl.StdScheduler;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * An administration Controller which provides quick firing of registered jobs.
 * Job and job group identifiers are required.
 */

public class FireJobTriggerController extends AbstractController {

  /** The Scheduler of Jobs to manipulate. */

  private Scheduler scheduler;

  /** The redirect to use if the triggering was a success. */

  private String successRedirect;

  /**
   * Constructor for FireJobTriggerController.
   * 
   * @param schedulerFactoryBean the scheduler whose jobs are fired
   * @param successRedirect the redirect to use after triggering
   */

  public FireJobTriggerController(final StdScheduler schedulerFactoryBean, final String successRedirect) {

    this.scheduler = schedulerFactoryBean;

    this.successRedirect = successRedirect;
  }

  /** {@inheritDoc} */

  protected ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {

    // Both names are required. A missing one throws MissingServletRequestParameterException before
    // the scheduler is touched.
    final String jobName = ServletRequestUtils.getRequiredStringParameter(request, "jobName");

    final String jobGroupName = ServletRequestUtils.getRequiredStringParameter(request, "jobGroupName");

    // Fires the named job once, immediately, in addition to any of its scheduled triggers.
    scheduler.triggerJob(jobName, jobGroupName);

    // Because this redirects instead of rendering a view, reloading the result page does not fire
    // the job again.
    return new ModelAndView(new RedirectView(successRedirect));
  }
}
