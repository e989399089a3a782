/*
 * Finds the Resource published at a given access URL by trying logical files first and datasets
 * second, each through a named query that expects at most one match.
 */
package eske.dao.metadata.impl.hibernate;

import eske.dao.metadata.api.ResourceRepository;
import eske.model.metadata.Dataset;
import eske.model.metadata.Resource;
import eske.model.metadata.inventory.LogicalFile;

import java.net.URI;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ResourceRepositoryImpl extends HibernateDaoSupport implements ResourceRepository {

    public Resource findByAccessPointURL(URI accessURI) {
        Resource result = null;
        result = findLogicalFileByAccessPointURL(accessURI);
        // The dataset lookup runs only when no logical file matched, so a URL held by both
        // resolves to the logical file.
        if(result == null) {
            result = findDatasetByAccessPointURL(accessURI);
        }

        return result;
    }

    LogicalFile findLogicalFileByAccessPointURL(URI accessURI) {
        LogicalFile logicalFile = null;
        Query query = getSession().getNamedQuery("findLogicalFileByFileAccessPointURL" );
        query.setParameter("accessURI", accessURI);

        // uniqueResult throws NonUniqueResultException if several datasets' current versions share this access URL.
        logicalFile = (LogicalFile)query.uniqueResult();
        return logicalFile;
    }

    Dataset findDatasetByAccessPointURL(URI accessURI) {
        Dataset dataset = null;
        Query query = getSession().getNamedQuery("findDatasetByDatasetAccessPointURL" );
        query.setParameter("accessURI", accessURI);

        // uniqueResult returns null when no dataset has this URL, so findByAccessPointURL returns
        // null when both lookups miss.
        dataset = (Dataset)query.uniqueResult();
        return dataset;
    }

}
