/*
 * Answers data access lookups with Hibernate. Named queries find applications by name,
 * capabilities by name, base URI and type name, capability types by name, and file access points
 * by URL, each returning the first row or null. File access points are also loaded by identifier,
 * which throws ObjectNotFoundException when the row is missing.
 */
package eske.dao.metadata.impl.hibernate;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.ObjectIdentity;
import eske.model.metadata.dataaccess.DataAccessApplicationImpl;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.service.metadata.api.ObjectNotFoundException;

import java.net.URI;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DataAccessRepositoryImpl extends HibernateDaoSupport implements DataAccessRepository {

    /**
     * When several rows share a name, the first one the named query returns is used.
     */
    public DataAccessApplicationImpl getDataAccessApplication(String name) {
        return (DataAccessApplicationImpl) first(getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findDataAccessApplicationByName", "name", name));
    }

    public DataAccessCapability findDataAccessCapabilityBy(String name, URI baseURI, String typeName) {
        // The parameter names and values are paired by position in the two arrays, so their order
        // must match.
        return (DataAccessCapability) first(getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findDataAccessCapability", new String[] { "name", "baseURI", "typeName" },
                new Object[] { name, baseURI, typeName }));
    }

    public DataAccessCapabilityType findDataAccessCapabilityTypeBy(String name) {
        return (DataAccessCapabilityType) first(getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findDataAccessCapabilityTypeByName", "name", name));
    }

    public FileAccessPoint getFileAccessPoint(ObjectIdentity fileAccessPointIdentity) {
        // Loads through FileAccessPointImpl, the mapped class, using the identity's identifier.
        FileAccessPoint result = (FileAccessPoint) getHibernateTemplate().get(FileAccessPointImpl.class,
                fileAccessPointIdentity.getIdentifier());
        // Unlike the find methods, a missing row here is an error rather than null.
        if (result == null) {
            throw new ObjectNotFoundException(fileAccessPointIdentity);
        }
        return result;
    }

    public FileAccessPoint findFileAccessPointByUrl(URI url) {
        return (FileAccessPoint) first(getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findFileAccessPointByURL", "accessURI", url));
    }

    /**
     * Returns null for an empty list and the first element otherwise; any further rows are
     * ignored.
     */
    private static Object first(List<?> results) {
        return results.isEmpty() ? null : results.get(0);
    }
}
