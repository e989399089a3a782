/*
 * Prints its pattern formatted with the source URI; for example, the pattern "get %s" prints "get
 * " followed by the URI's string form.
 */
package eske.service.resource.core;

import java.net.URI;

public class DMLDownloadCommand implements Command {

    private String commandString;

    private URI sourceURI;

    public DMLDownloadCommand(String commandString, URI sourceURI) {
        this.commandString = commandString;
        this.sourceURI = sourceURI;
    }

    public String print() {
        return String.format(commandString, sourceURI);
    }

}
