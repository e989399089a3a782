/*
 * Passes dashboard summary requests to the dashboard summary DAO, along with the gateway given at
 * construction, and dataset summary requests to the Jasper report DAO. It adds no logic or
 * transaction handling of its own.
 */
package eske.service.metrics.impl.spring;

import eske.dao.metrics.api.DashboardSummaryDAO;
import eske.dao.metrics.api.JasperReportDAO;
import eske.model.GatewayImpl;
import eske.model.metrics.DashboardSummary;
import eske.model.metrics.DatasetSummary;
import eske.service.metrics.api.DashboardSummaryService;

import org.safehaus.uuid.UUID;

public class DashboardSummaryServiceImpl implements DashboardSummaryService {
	private DashboardSummaryDAO dashboardSummaryDAO;
    private JasperReportDAO jasperReportDAO;
	/**
	 * Passed to the DAO on every dashboard summary query and fixed for the life of this service.
	 */
	private GatewayImpl gateway;
	
	public DashboardSummaryServiceImpl(DashboardSummaryDAO dashboardSummaryDAO, JasperReportDAO jasperReportDAO, GatewayImpl gateway) {
		this.dashboardSummaryDAO = dashboardSummaryDAO;
        this.jasperReportDAO = jasperReportDAO;
		this.gateway = gateway;
	}
	
	@Override
	public DashboardSummary getDashboardSummary() {
		return dashboardSummaryDAO.getDashboardSummary(gateway);
	}

    @Override
    public DatasetSummary getDatasetSummary(UUID datasetId, UUID projectId) {
        return jasperReportDAO.getDatasetSummary(datasetId, projectId);

    }
}
