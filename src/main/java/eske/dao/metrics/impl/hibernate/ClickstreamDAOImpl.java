/*
 * Stores clickstream records through the Hibernate template that Spring's DAO support base class
 * provides.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.ClickstreamDAO;
import eske.model.metrics.Clickstream;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ClickstreamDAOImpl extends HibernateDaoSupport implements ClickstreamDAO {

    /**
     * 
     * @see eske.dao.metrics.api.ClickstreamDAO#storeClickstream(eske.model.metrics.Clickstream)
     */
    public void storeClickstream(Clickstream clickstream) {
        // saveOrUpdate inserts a new record or updates one already persisted, judged by its
        // identifier.
        getHibernateTemplate().saveOrUpdate(clickstream);
    }

}
