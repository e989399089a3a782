package eske.model.metadata.inventory;

/**
 * A unit of measure, identified by its symbol (e.g. "K", "degrees_north").
 */
public interface Unit {

	public String getSymbol();

}
