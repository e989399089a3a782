package eske.model.validation;

/**
 * Pluggable policy for HTML found in user-supplied text.
 */
public interface HTMLContentStrategy {

    /**
     * Checks a given string for HTML content and deals with it
     * according to some strategy.
     * @param content Content to be checked.
     * @return Transformed content, depending on the chosen strategy.
     */
    String checkContent(String content);

}
