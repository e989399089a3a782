/*
 * Prints its pattern formatted with the target file name first and the source URI second. Before
 * formatting, each single quote in either value becomes '\'', the sh form for a quote inside a
 * single-quoted string.
 */
package eske.service.resource.core;

import java.net.URI;

public class WGetDownloadCommand implements Command {

    private String commandString;

    private URI           sourceURI;
    private String        targetFileName;

    public WGetDownloadCommand(String commandString, URI sourceURI, String targetFileName) {
        this.commandString = commandString;
        this.sourceURI = sourceURI;
        this.targetFileName = targetFileName;
    }

    public String print() {
        return String.format(commandString, safeFileName(targetFileName),
                sourceURI == null ? null : sourceURI.toString().replace("'", "'\\''"));
    }

    /**
     * Slashes and backslashes become underscores, so the name names no other directory; for
     * example, a/b'c becomes a_b'\''c. A null name stays null, and String.format prints it as
     * "null".
     */
    private static String safeFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("/", "_").replace("\\", "_").replace("'", "'\\''");
    }

}
