/*
 * Splits text on single spaces and on HTML-like tags, then joins the remaining tokens with a space
 * after each one.
 */
package eske.utils;

import jregex.Pattern;
import jregex.RETokenizer;

public abstract class HTMLUtils {
	private final static String space = " ";
	private final static String tag = "<.*?>";
	/**
	 * The tag part is non-greedy, so "<b>x</b>" matches each tag on its own instead of one span.
	 */
	private final static Pattern delimiters = new Pattern(space + "|" + tag);

	public static String stripHTML(String text) {
		final StringBuffer sb = new StringBuffer();
		final RETokenizer tok = delimiters.tokenizer(text);
		while (tok.hasMore()) {
			sb.append(tok.nextToken());
			sb.append(space);
		}
		return sb.toString();
	}

}
