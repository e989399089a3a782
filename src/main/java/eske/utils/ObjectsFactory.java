/*
 * Static factory methods that return new empty String collections: an ArrayList, a HashSet, or a
 * String array of the given length with every slot null.
 */
package eske.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectsFactory {

	public static List<String> newArrayListOfStrings() {
		return new ArrayList<String>();
	}

	public static String[] newArrayOfStrings(final int size) {
		return new String[size];
	}

	public static Set<String> newHashSetOfStrings() {
		return new HashSet<String>();
	}

}
