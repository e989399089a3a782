package eske.model.metadata;

/**
 * Interface for Builders to inform observers when a new element is created.
 * 
 *
 */
public interface BuilderObserver {

	/**
	 * Fires after each new element is built; it passes no reference to the element itself.
	 */
	public void newElementCreated();
	
}
