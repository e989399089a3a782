/*
 * Shows the summary of one dataset within one project. The "datasetId" and "projectId" request
 * parameters are parsed as UUID strings and passed together to the summary service, and the result
 * goes into the model as "datasetSummary" for the fixed "metrics/metrics-dataset-dashboard" view.
 */
package eske.web.controllers.metrics;

import eske.model.metrics.DatasetSummary;
import eske.service.metrics.api.DashboardSummaryService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class MetricsDatasetDashboardController extends AbstractController {

    private final DashboardSummaryService dashboardSummaryService;
    
    public MetricsDatasetDashboardController(DashboardSummaryService dashboardSummaryService ) {
        this.dashboardSummaryService = dashboardSummaryService;
    }
    
    @Override
    public ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
        
        String datasetId = request.getParameter("datasetId");
        String projectId = request.getParameter("projectId");
        // Both parameters are expected in UUID string form and are parsed without any prior check.
        UUID datasetUUID = new UUID(datasetId);
        UUID projectUUID = new UUID(projectId);
        DatasetSummary datasetSummary = dashboardSummaryService.getDatasetSummary(datasetUUID, projectUUID );
        return new ModelAndView("metrics/metrics-dataset-dashboard", "datasetSummary", datasetSummary );
    }
}
