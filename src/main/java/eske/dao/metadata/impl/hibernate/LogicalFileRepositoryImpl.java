/*
 * Stores logical files and finds them through Hibernate, either by persistent identifier or by
 * lineage and version strings. Lookup by persistent identifier takes two steps: the injected
 * FindResourceIdentifierByPersistentIdentifierQuery turns the identifier into a primary key, then
 * the same session loads the LogicalFileImpl.
 */
package eske.dao.metadata.impl.hibernate;

import eske.dao.metadata.api.LogicalFileRepository;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implementation of {@link LogicalFileRepository} using Hibernate.
 *
 */
public class LogicalFileRepositoryImpl extends HibernateDaoSupport implements LogicalFileRepository
{
    /**
     * Set only by the constructor and used only by findBy.
     */
    private FindResourceIdentifierByPersistentIdentifierQuery findResourceIdentifierByPersistentIdentifierQuery;

    /**
     * Constructs an object instance not specifying any sessionFactory.
     */
    public LogicalFileRepositoryImpl(FindResourceIdentifierByPersistentIdentifierQuery findResourceIdentifierByPersistentIdentifierQuery)
    {
        this.findResourceIdentifierByPersistentIdentifierQuery = findResourceIdentifierByPersistentIdentifierQuery;
    }

    public void storeFile(LogicalFile file)    {

        // saveOrUpdate handles both new and already-persisted files.
        getHibernateTemplate().saveOrUpdate(file);
    }

    public LogicalFile findBy(PersistentIdentifier identifierCriteria)
    {
        Session session = getSession();
        // A null key means no match, and the method then returns null without loading anything.
        Serializable logicalFileId = findResourceIdentifierByPersistentIdentifierQuery.find(session, identifierCriteria);
        if (logicalFileId != null)
        {
            return (LogicalFile) session.get(LogicalFileImpl.class,logicalFileId);
        }
        return null;
    }

    public LogicalFile findByVersion(String lineageIdentifier, String versionIdentifier )    {
        //now.. get a logicalFile by version...
        Query query = getSession().getNamedQuery("findLogicalFileByVersion");
        query.setString("lineageIdentifier", lineageIdentifier);
        query.setString("versionIdentifier", versionIdentifier);

        List<LogicalFile> results = query.list();
        LogicalFile resultToReturn  = null;

        // Exactly one row is required; zero matches and several matches for the lineage and
        // version pair both give null.
        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }
        return resultToReturn;
    }

}
