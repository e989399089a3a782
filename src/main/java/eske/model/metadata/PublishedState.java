package eske.model.metadata;

/**
 * Publication states of a dataset version.
 */
public enum PublishedState {

	/** marked for publication; becomes PUBLISHED when the version is flushed */
	PRE_PUBLISHED("pre_published"),
	PUBLISHED("published"),
	RETRACTED("retracted"),
	DELETED("deleted");

	private final String name;

	PublishedState(String name) {
		this.name = name;
	}

	/**
	 * @return the lower-case name of the state.
	 */
	public String getName() {
		return name;
	}
}
