package eske.model.metadata;

/**
 * Base class of the metadata builders.
 */
public abstract class AbstractBuilder {

	/**
	 * Clears the builder's cache; builders that keep no cache have nothing to clear.
	 */
	public void clearCache() {
	}

}
