package eske.service.resource.api;

import eske.model.ObjectIdentity;
import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.service.resource.core.Script;

import java.util.List;

/**
 * Files are passed as identities, and the returned Script renders its text through print().
 */
public interface DownloadService {
    /**
     * This method will generate a download script for the files identified by the
     * provided List of <code>ObjectIdentity</code> objects.
     * @param files identities of the files to download
     * @param dao <code>DataAccessApplication</code> the script is generated for
     * @return A <code>Script</code> that provides the instructions for downloading the files
     */
    public Script generateScript(List<ObjectIdentity> files, DataAccessApplication dao);
    
}
