package eske.metadata;

/**
 * This class holds a Boolean value that indicates whether a flush of the
 * <a href="http://www.hibernate.org">Hibernate</a> session is manually requested.  By default,
 * no flushing the session is done.
 */
public class FlushIndicator {
	/**
	 * This must stay declared above the static block. Static initializers run in textual order, so
	 * moving it lower would make getHolder() return null there.
	 */
	private static FlushIndicator holder = new FlushIndicator();
	
	static {
		// This runs only in the thread that first loads the class. Only that thread starts with
		// false; every other thread reads null until it sets its own value.
		getHolder().setFlushIndicator(new Boolean(false));
	}
	
	/**
	 * Returns a Boolean indicator value indicating whether a flush of the
	 * <a href="http://www.hibernate.org">Hibernate</a> session is manually requested
	 * for the current thread.
	 * 
	 * @return <code>true</code> if a flush is requested.  Otherwise, <code>false</code>
	 * or <code>null</code> if no value was set for the current thread.
	 */
	public Boolean getFlushIndicator() {
		return threadLocal.get();
	}
	
	/**
	 * Sets a Boolean indicator value indicating whether a flush of the
	 * <a href="http://www.hibernate.org">Hibernate</a> session is manually requested
	 * for the current thread.
	 * 
	 * @param forceFlush <code>true</code> if a flush is requested.
	 * Otherwise, <code>false</code>.
	 */
	public void setFlushIndicator(Boolean forceFlush) {
		threadLocal.set(forceFlush);
	}
	
	/**
	 * Returns the object to use to hold the "flush now" indicator for different
	 * threads.
	 * 
	 * @return The object to use to hold the "flush now" indicator for different
	 * threads.
	 */
	public static FlushIndicator getHolder() {
		return holder;
	}
	
	/**
	 * Each thread sees only its own value, so a flag set in one thread never requests a flush in
	 * another.
	 */
	private ThreadLocal<Boolean> threadLocal = new ThreadLocal<Boolean>();
}
