package eske.dao.metadata.api;

import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.inventory.LogicalFile;

/**
 * Finds and stores the logical files of dataset versions.
 */
public interface LogicalFileRepository {

    void storeFile(LogicalFile file);

    LogicalFile findBy(PersistentIdentifier identifierCriteria);

    LogicalFile findByVersion(String lineageIdentifier, String versionIdentifier);
}

