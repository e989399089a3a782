/*
 * Persists user login and search events, each with a single saveOrUpdate call on the Hibernate
 * template inherited from Spring's DAO support class.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.UserMetricsDAO;
import eske.model.metrics.UserLogin;
import eske.model.metrics.UserSearch;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class UserMetricsDAOImpl extends HibernateDaoSupport implements UserMetricsDAO {
    
    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.metrics.api.UserMetricsDAO#storeUserLogin(eske.model.metrics.UserLogin)
     */
    public void storeUserLogin(UserLogin userLogin) {
        // Inserts a new login record, or updates it when it already has a persistent identity.
        getHibernateTemplate().saveOrUpdate(userLogin);
    }
    
    /**
     * 
     * @see eske.dao.metrics.api.UserMetricsDAO#storeUserSearch(eske.model.metrics.UserSearch)
     */
    public void storeUserSearch(UserSearch userSearch) {
        getHibernateTemplate().saveOrUpdate(userSearch);
    }
}
