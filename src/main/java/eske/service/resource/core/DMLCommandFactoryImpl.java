/*
 * Creates DMLDownloadCommand objects from one fixed pattern; only the source URI fills it, and the
 * target file name is not passed on.
 */
package eske.service.resource.core;

import java.net.URI;

public class DMLCommandFactoryImpl implements CommandFactory {

    private String commandPattern;
    
    public DMLCommandFactoryImpl(String commandPattern) {
        this.commandPattern = commandPattern;
    }

    public Command create(URI sourceURI, String targetFileName) {
        return new DMLDownloadCommand(commandPattern, sourceURI);
    }

}
