/*
 * Per-thread slot for an AcegiUnauthorizedResource: a value set on one thread is seen only by
 * getTarget on that same thread, until replaced.
 */
package eske.service.security.impl.acegi;

public class AcegiUnauthorizedResourceHolder {

    private static ThreadLocal target = new ThreadLocal();

    public static void setTarget(AcegiUnauthorizedResource object) {
        target.set(object);
    }

    public static AcegiUnauthorizedResource getTarget() {
    	return (AcegiUnauthorizedResource)target.get();
    }
}
