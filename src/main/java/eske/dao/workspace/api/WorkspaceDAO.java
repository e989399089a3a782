package eske.dao.workspace.api;

import eske.model.workspace.SearchCriteria;
import eske.model.workspace.Workspace;

import org.safehaus.uuid.UUID;

/**
 * Data access interface for users personal workspace
 *
 */
public interface WorkspaceDAO {

    /**
     * Retrieves a workspace from the data store using its identifier
     *
     * @param identifier the workspace identifier
     * @return the workspace with the given identifier
     */
    Workspace getWorkspace(UUID identifier);

    /**
     * Persists a workspace to the data store.
     *
     * @param workspace {@link Workspace} to persist
     */
    void storeWorkspace(Workspace workspace);

    /**
     * Persists a search criteria to a data store
     *
     * @param searchCriteria {@link SearchCriteria} to persist
     */
    void storeSearchCriteria(SearchCriteria searchCriteria);
}
