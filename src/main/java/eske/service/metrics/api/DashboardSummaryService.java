package eske.service.metrics.api;

import eske.model.metrics.DashboardSummary;
import eske.model.metrics.DatasetSummary;

import org.safehaus.uuid.UUID;

/**
 * Supplies metrics summaries: one across datasets for a dashboard, and one for a single dataset
 * together with its project.
 */
public interface DashboardSummaryService {
    //the spring context xml name for this bean
	public final static String SPRING_CONTEXT = "dashboardSummaryService";

    /**
     * Generates and retuns a dashboard summary, typically used by an Admin UI 
     * to display a summary of different datasets and relavant metrics. 
     */
    public DashboardSummary getDashboardSummary();
    
    /**
     * Produces a summary for a given dataset instance.
     */
    public DatasetSummary getDatasetSummary(UUID datasetId, UUID projectId);
}
