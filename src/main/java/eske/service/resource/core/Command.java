package eske.service.resource.core;

/**
 * A script command object
 */
public interface Command {
    
    /**
     * Returns one line of script text. PrologScript adds the line break after it.
     */
    public String print();

}
