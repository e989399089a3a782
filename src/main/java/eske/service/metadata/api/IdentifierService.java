/*
 * Resolves external references to catalogue objects: a persistent identifier to its dataset, and a
 * resource URI to the ObjectIdentity of what it names.
 */
package eske.service.metadata.api;

import eske.model.ObjectIdentity;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.ResourceURI;

public interface IdentifierService {

	public DatasetImpl getDatasetByIdentifier(PersistentIdentifier identifier);

	public ObjectIdentity resolveResourceURI(ResourceURI resourceUri);

}
