package eske.service.resource.api;

/**
 * Unchecked, so methods can throw it without declaring it. It adds no state beyond
 * RuntimeException.
 */
public class ResourceStreamingExcetion extends RuntimeException {

    /**
     * Fixed so that serialized instances stay readable across builds that leave the serial form
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs a new ResourceStreamingExcetion with {@code null} as its
     * detail message.  The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public ResourceStreamingExcetion() {
        super();
    }

    /**
     * Constructs a new ResourceStreamingExcetion with the specified detail message and
     * cause.  <p>Note that the detail message associated with
     * <code>cause</code> is <i>not</i> automatically incorporated into
     * this exception's detail message.
     *
     * @param  message the detail message (which is saved for later retrieval
     *         by the {@link #getMessage()} method).
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public ResourceStreamingExcetion(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new ResourceStreamingExcetion with the specified detail message.  The
     * cause is not initialized, and may subsequently be initialized by a
     * call to {@link #initCause}.
     *
     * @param   message   the detail message. The detail message is saved for
     *          later retrieval by the {@link #getMessage()} method.
     */
    public ResourceStreamingExcetion(String message) {
        super(message);
    }

    /**
     * Constructs a new ResourceStreamingExcetion with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of
     * <tt>cause</tt>).  This constructor is useful for exceptions that
     * are little more than wrappers for other throwables (for example,
     * {@link java.security.PrivilegedActionException}).
     *
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public ResourceStreamingExcetion(Throwable cause) {
        super(cause);
    }

}
