/*
 * Holds one shared Date at millisecond zero, and the class cannot be instantiated.
 */
package eske.utils;

import java.util.Date;

public class Epoch {
	private static final Date epoch = new Date(0);

	public final static Date getDate() {
		return epoch;
	}

	private Epoch() {
		throw new AssertionError();
	}

}
