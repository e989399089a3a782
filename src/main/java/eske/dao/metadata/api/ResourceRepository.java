package eske.dao.metadata.api;

import eske.model.metadata.Resource;
import java.net.URI;

/**
 * Finds resources (datasets, files, ...) by persistent identifier.
 */
public interface ResourceRepository {

    Resource findByAccessPointURL(URI accessURI);
}

