/*
 * Saves file download records through the Hibernate template that Spring's DAO support base class
 * provides.
 */
package eske.dao.metrics.impl.hibernate;

import eske.dao.metrics.api.MetricsDownloadDAO;
import eske.model.metrics.FileDownload;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MetricsDownloadDAOImpl extends HibernateDaoSupport implements MetricsDownloadDAO {
    
    /**
     * 
     * @see eske.dao.metrics.api.MetricsDownloadDAO#storeFileDownload(eske.model.metrics.FileDownload)
     */
    public void storeFileDownload(FileDownload fileDownload) {
        // saveOrUpdate inserts the record when it is new and updates it when it is already
        // persisted.
        getHibernateTemplate().saveOrUpdate(fileDownload);
    }
    
}
