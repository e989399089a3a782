/*
 * A PrologScript for DML downloads that adds nothing beyond its given prolog.
 */
package eske.service.resource.core;

public class DMLDownloadScript extends PrologScript {

    public DMLDownloadScript(String prolog) {
        super(prolog);
    }

}
