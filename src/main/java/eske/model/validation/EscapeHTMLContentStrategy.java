/*
 * Escapes HTML special characters in the given content with Commons Lang and returns the escaped
 * text.
 */
package eske.model.validation;

import org.apache.commons.lang.StringEscapeUtils;

public class EscapeHTMLContentStrategy implements HTMLContentStrategy {

	@Override
	public String checkContent(String content) {
		return StringEscapeUtils.escapeHtml(content);
	}

}
