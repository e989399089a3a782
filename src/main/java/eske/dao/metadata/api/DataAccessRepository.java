package eske.dao.metadata.api;

import eske.model.ObjectIdentity;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.FileAccessPoint;

import java.net.URI;

/**
 * Finds the data access capabilities, their types and the file access points; also answers for
 * the data access applications of {@link eske.service.metadata.DataAccessRepository}.
 */
public interface DataAccessRepository extends eske.service.metadata.DataAccessRepository {

    /**
     * @return the capability with that name, base URI and type name, or null.
     */
    public DataAccessCapability findDataAccessCapabilityBy(String name, URI baseURI, String typeName);

    /**
     * @return the capability type with that name, or null.
     */
    public DataAccessCapabilityType findDataAccessCapabilityTypeBy(String name);

    /**
     * @throws eske.service.metadata.api.ObjectNotFoundException if there is none.
     */
    public FileAccessPoint getFileAccessPoint(ObjectIdentity fileAccessPointIdentity);

    /**
     * @return the file access point whose access URI is the given URL, or null.
     */
    public FileAccessPoint findFileAccessPointByUrl(URI url);
}
