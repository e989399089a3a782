package eske.dao.metrics.api;

import eske.model.metrics.DatasetSummary;
import java.sql.Connection;
import java.util.List;
import org.safehaus.uuid.UUID;

/**
 * Database access for reports: a JDBC connection, raw queries and per-dataset summaries.
 */
public interface JasperReportDAO {

    Connection getConnection();

    List executeQuery(String query);

    DatasetSummary getDatasetSummary(UUID datasetId, UUID projectId);
}

