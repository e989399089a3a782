/*
 * Creates a script Command that downloads a source URI to a target file name.
 */
package eske.service.resource.core;

import java.net.URI;

public interface CommandFactory {
    
    public Command create(URI sourceURI, String targetFileName);
    
}
