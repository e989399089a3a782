package eske.model.metadata.activities.observing;

/**
 * Represents a platform type keyword describing how the data of a dataset were observed.
 * Its name may carry a short and a long form; the long name is set separately.
 */
public interface PlatformType {

	/**
	 * Returns the name of this platform type.
	 * @return the name of this platform type.
	 */
	public String getName();

	/**
	 * Returns the long name of this platform type.
	 * @return the long name, may be null.
	 */
	public String getLongName();

	/**
	 * Sets the long name of this platform type.
	 * @param longName the long name.
	 */
	public void setLongName(String longName);

}
