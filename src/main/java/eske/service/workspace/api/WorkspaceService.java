/*
 * Declares workspace operations: loading a workspace by its UUID, and storing either a workspace
 * or a set of search criteria.
 */
package eske.service.workspace.api;

import eske.model.workspace.SearchCriteria;
import eske.model.workspace.Workspace;

import org.safehaus.uuid.UUID;

/**
 * Manages interaction with workspace instances.
 */

public interface WorkspaceService {
  public Workspace getWorkspace(UUID wsid);
  public void storeWorkspace(Workspace workspace);
  public void storeSearchCriteria(SearchCriteria criteria);

}
