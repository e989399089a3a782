/*
 * Builds a dashboard summary of user and file download counts. getDashboardSummary calls four
 * private count methods in turn. Each runs a named Hibernate query inside its own
 * HibernateTemplate callback and casts the unique result to Long. The recent-user and new-user
 * counts use the same cutoff: one month before the current time, with the hour, minute, second and
 * millisecond fields set to zero.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.DashboardSummaryDAO;
import eske.model.GatewayImpl;
import eske.model.metrics.DashboardSummary;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DashboardSummaryDAOImpl extends HibernateDaoSupport implements
        DashboardSummaryDAO {

    /**
     * The summary is filled from four separate queries. A query that returns no row leaves that
     * figure null, because uniqueResult gives null and the Long cast accepts it.
     */
    public DashboardSummary getDashboardSummary(final GatewayImpl gateway) {
        DashboardSummary dashboardSummary = new DashboardSummary();
        dashboardSummary.setUserCount(getUserCount(gateway));
        dashboardSummary.setRecentUserCount(getRecentUserCount(gateway));
        dashboardSummary.setNewUserCount(getNewUserCount(gateway));
        dashboardSummary.setFileDownloadCount(getFileDownloadCount(gateway));
        return dashboardSummary;
    }

    private Long getUserCount(final GatewayImpl gateway) {
        // The template supplies the session. uniqueResult throws if the named query yields more
        // than one row, and the cast assumes the query's single value is a Long.
        return (Long) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query query = session.getNamedQuery("userCount");
                query.setParameter("gatewayId", gateway.getIdentifier());
                return query.uniqueResult();
            }
        });
    }

    private Long getRecentUserCount(final GatewayImpl gateway) {
        return (Long) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query query = session.getNamedQuery("recentUserCount");
                // Calendar clamps the day when stepping back a month, so a call on the 31st lands
                // on the last day of a shorter previous month.
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.add(Calendar.MONTH, -1);
                gregorianCalendar.set(Calendar.HOUR, 0);
                gregorianCalendar.set(Calendar.MINUTE, 0);
                gregorianCalendar.set(Calendar.SECOND, 0);
                gregorianCalendar.set(Calendar.MILLISECOND, 0);
                // setDate binds the cutoff with Hibernate's date type, which carries only the
                // calendar day to the query.
                query.setDate("loginDate", gregorianCalendar.getTime());
                query.setParameter("gatewayId", gateway.getIdentifier());
                return query.uniqueResult();
            }
        });
    }

    private Long getNewUserCount(final GatewayImpl gateway) {
        return (Long) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query query = session.getNamedQuery("newUserCount");
                // Computes the same one-month cutoff as the recent-user count but binds it to the
                // dateCreated parameter instead of loginDate.
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.add(Calendar.MONTH, -1);
                gregorianCalendar.set(Calendar.HOUR, 0);
                gregorianCalendar.set(Calendar.MINUTE, 0);
                gregorianCalendar.set(Calendar.SECOND, 0);
                gregorianCalendar.set(Calendar.MILLISECOND, 0);
                query.setDate("dateCreated", gregorianCalendar.getTime());
                query.setParameter("gatewayId", gateway.getIdentifier());
                return query.uniqueResult();
            }
        });
    }

    private Long getFileDownloadCount(final GatewayImpl gateway) {
        return (Long) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query query = session.getNamedQuery("fileDownloadCount");
                return query.uniqueResult();
            }
        });
    }

}
