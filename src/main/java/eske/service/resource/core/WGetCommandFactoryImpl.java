/*
 * Creates WGetDownloadCommand objects that share one format pattern and carry both the source URI
 * and the target file name.
 */
package eske.service.resource.core;

import java.net.URI;

public class WGetCommandFactoryImpl implements CommandFactory {

    private String WGetCommand;

    public WGetCommandFactoryImpl(String wGetCommand) {
        WGetCommand = wGetCommand;
    }

    public Command create(URI sourceURI, String targetFileName) {
        return new WGetDownloadCommand(WGetCommand, sourceURI, targetFileName);
    }

}
