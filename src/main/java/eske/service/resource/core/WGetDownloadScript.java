/*
 * A PrologScript for wget downloads that adds nothing beyond its given prolog.
 */
package eske.service.resource.core;

public class WGetDownloadScript extends PrologScript {

    public WGetDownloadScript(String prolog) {
        super(prolog);
    }

}
