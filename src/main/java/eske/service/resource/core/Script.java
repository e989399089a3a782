package eske.service.resource.core;

/**
 * Generates the textual representation of a generated script.
 */
public interface Script {
    /**
     * Commands are appended in order, and print renders the whole script as text.
     */
    public void addCommand(Command command);
    
    public String print();
}
