package eske.service.publishing.impl.spring;

/**
 * Unchecked, so publishing code can throw it without declaring it. The constructors match those of
 * RuntimeException one for one.
 */
public class RemotePublishingException extends RuntimeException {

    /**
     * Kept fixed so serialized instances still deserialize after recompiling, as long as the
     * class's fields stay the same.
     */
    private static final long serialVersionUID = 240771184084622317L;

    /**
     * Constructs a new instance with {@code null} as its detail message.
     */
    public RemotePublishingException() {
        super();
    }

    /**
     * Constructs a new instance with the specified detail message and cause.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method).
     * @param cause
     *            The cause (which is saved for later retrieval by the
     *            {@link #getCause()} method). (A <tt>null</tt> value is
     *            permitted, and indicates that the cause is nonexistent or
     *            unknown.)
     */
    public RemotePublishingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new instance with the specified detail message.
     * 
     * @param message
     *            The detail message which is saved for later retrieval by the
     *            {@link #getMessage()} method).
     */
    public RemotePublishingException(String message) {
        super(message);
    }

    /**
     * Constructs a new instance with the specified cause and a detail message
     * of {@code (cause==null ? null : cause.toString())} (which typically
     * contains the class and detail message of cause). This constructor is
     * useful for IO exceptions that are little more than wrappers for other
     * throwables.
     * 
     * @param cause
     *            The cause (which is saved for later retrieval by the
     *            {@link #getCause()} method). (A <tt>null</tt> value is
     *            permitted, and indicates that the cause is nonexistent or
     *            unknown.)
     */
    public RemotePublishingException(Throwable cause) {
        super(cause);
    }
   
}
