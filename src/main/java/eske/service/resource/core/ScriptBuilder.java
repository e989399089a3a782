/*
 * Turns a list of logical files into a download Script on behalf of a user.
 */
package eske.service.resource.core;

import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.User;

import java.util.List;

public interface ScriptBuilder {
    
    public Script build(List<LogicalFile> files, User user);

}
