package eske.dao.metrics.api;

import eske.model.GatewayImpl;
import eske.model.metrics.DashboardSummary;

/**
 * Gateway-wide counts for the metrics dashboard.
 */
public interface DashboardSummaryDAO {

    DashboardSummary getDashboardSummary(GatewayImpl gateway);
}

