/*
 * Builds the home page model by reading the projects, the experiments and the default taxonomy's
 * topics from the catalog service. It hands them to a view name fixed at construction, under the
 * keys "projects", "experiments" and "topics"; the request and response are not read.
 */
package eske.web.controllers;

import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.service.metadata.api.CatalogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * The Home Page view controller.
 * 
 */
public class HomePageController implements Controller {

  /** The catalog service. */
  private final CatalogService catalogService;

  /** The view to generate. */
  private final String view;

  /**
   * The browseView argument becomes the view name returned for every request, and both fields are
   * set once here.
   */
  public HomePageController(final CatalogService catalogService, final String browseView) {
    this.catalogService = catalogService;
    this.view = browseView;
  }

  public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
    List<ProjectImpl> projects = catalogService.getProjects();
    List<ExperimentImpl> experiments = catalogService.getExperiments();
    List<Topic> topics = catalogService.getTopics(Taxonomy.DEFAULT);
    // The raw List value type lets three lists of different element types share one map, and the
    // view reads them back by these keys.
    Map<String, List> model = new HashMap<String, List>();
    model.put("projects", projects);
    model.put("experiments", experiments);
    model.put("topics", topics);
    return new ModelAndView(view, model);
  }
}
