/*
 * Content strategy whose check returns null for any input content.
 */
package eske.model.validation;

public class StripHTMLContentStrategy implements HTMLContentStrategy {

    @Override
    public String checkContent(String content) {
        return null;
    }

}
