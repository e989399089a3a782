/*
 * Gives report code three kinds of database access through Hibernate: the raw JDBC connection of a
 * session, native SQL run as a list of rows, and download totals for one dataset within one
 * project, read from a named query.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.JasperReportDAO;
import eske.model.metrics.DatasetSummary;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class JasperReportDAOImpl extends HibernateDaoSupport implements JasperReportDAO {

    public Connection getConnection() {
        Session hibernateSession = getSession();
        // This is the connection the session itself uses, so statements on it share that session's
        // connection.
        Connection connection = hibernateSession.connection();
        return connection;
    }

    /**
     * Runs the text as native SQL. Each row comes back as an Object array, or as a single value
     * when the query has one column.
     */
    public List executeQuery(final String query) {
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) throws SQLException {
                SQLQuery sqlQuery = session.createSQLQuery(query);
                return sqlQuery.list();
            }
        });
    }

    public DatasetSummary getDatasetSummary(final UUID datasetId, final UUID projectId) {
        DatasetSummary datasetSummary = new DatasetSummary();
        Object[] objectArray = (Object[]) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(final Session session) {
                        Query query = session.getNamedQuery("datasetFileDownloadCountAndSize");
                        // Both UUIDs are bound in their string form.
                        query.setString("datasetId", datasetId.toString());
                        query.setString("projectId", projectId.toString());
                        return query.uniqueResult();
                    }
                });
        // The named query returns one row of two columns: the total download size first, then the
        // download count.
        datasetSummary.setFileDownloadSize((Long) objectArray[0]);
        datasetSummary.setFileDownloadCount((Long) objectArray[1]);
        return datasetSummary;
    }

}
