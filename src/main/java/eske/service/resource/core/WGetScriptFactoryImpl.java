/*
 * Creates a new WGetDownloadScript on each call, starting with a #!/bin/sh prolog line.
 */
package eske.service.resource.core;

public class WGetScriptFactoryImpl implements ScriptFactory {

    private String prologString = "#!/bin/sh";

    public Script create() {
        return new WGetDownloadScript(prologString);
    }

}
