/*
 * Persists and loads workspaces and their search criteria through Spring's HibernateTemplate.
 * saveOrUpdate inserts new objects and updates existing ones.
 */
package eske.dao.workspace.impl.hibernate;

import eske.dao.workspace.api.WorkspaceDAO;
import eske.model.workspace.SearchCriteria;
import eske.model.workspace.Workspace;

import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class WorkspaceDAOImpl
        extends
        HibernateDaoSupport implements WorkspaceDAO {

    /**
     * {@inheritDoc}
     */
    public Workspace getWorkspace(final UUID identifier) {
        // load may return a proxy, so a missing workspace fails on first use of it rather than
        // yielding null.
        return (Workspace) getHibernateTemplate().load(Workspace.class, identifier);
    }

    /**
     * {@inheritDoc}
     */
    public void storeWorkspace(final Workspace workspace) {
        getHibernateTemplate().saveOrUpdate(workspace);
    }

    /**
     * {@inheritDoc}
     */
    public void storeSearchCriteria(final SearchCriteria searchCriteria) {
        getHibernateTemplate().saveOrUpdate(searchCriteria);
    }
}
