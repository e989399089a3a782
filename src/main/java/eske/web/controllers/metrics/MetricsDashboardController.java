/*
 * Renders the metrics dashboard: each request fetches a fresh summary from the injected service
 * and places it in the model under "dashboardSummary". The view name is not a constructor
 * argument; it comes from setViewName and is read on every request.
 */
package eske.web.controllers.metrics;

import eske.model.metrics.DashboardSummary;
import eske.service.metrics.api.DashboardSummaryService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class MetricsDashboardController extends AbstractController {

    /**
     * Stays null until setViewName is called, and is then used for every response.
     */
    private String viewName;
    private DashboardSummaryService dashboardSummaryService;
    
    public MetricsDashboardController(DashboardSummaryService dashboardSummaryService ) {
        this.dashboardSummaryService = dashboardSummaryService;
    }
    
    @Override
    public ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
        
        DashboardSummary dashboardSummary = dashboardSummaryService.getDashboardSummary();
        return new ModelAndView(viewName, "dashboardSummary", dashboardSummary );
    }
    
    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
}
