/*
 * Looks up, lists and stores user agent records. Each read runs a named Hibernate query inside a
 * HibernateTemplate callback, and each write goes through saveOrUpdate. A name lookup returns null
 * when no record matches.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.UserAgentDAO;
import eske.model.metrics.UserAgent;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class UserAgentDAOImpl extends HibernateDaoSupport implements UserAgentDAO {

    /**
     * 
     * @see eske.dao.metrics.api.UserAgentDAO#getUserAgent(java.lang.String)
     */
    public UserAgent getUserAgent(final String name) {
        // uniqueResult gives null when no agent has the name and throws when more than one agent
        // shares it.
        return (UserAgent) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query findSession = session.getNamedQuery("findUserAgentByName");
                findSession.setString("name", name);
                return findSession.uniqueResult();
            }
        });
    }

    /**
     * 
     * @see eske.dao.metrics.api.UserAgentDAO#getUserAgents()
     */
    @SuppressWarnings("unchecked")
    public List<UserAgent> getUserAgents() {
        // The list returned by the named query is cast unchecked to UserAgent elements. An empty
        // result gives an empty list, not null.
        return (List<UserAgent>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(final Session session) {
                Query query = session.getNamedQuery("getUserAgents");
                return query.list();
            }
        });
    }

    /**
     * 
     * @see eske.dao.metrics.api.UserAgentDAO#storeUserAgent(eske.model.metrics.UserAgent)
     */
    public void storeUserAgent(UserAgent userAgent) {
        // A new agent is inserted, and one already persisted is updated.
        getHibernateTemplate().saveOrUpdate(userAgent);
    }

}
