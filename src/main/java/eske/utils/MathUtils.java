/*
 * Random selection over any Collection, using one shared Random and picking an element by counting
 * through the collection's iteration order.
 */
package eske.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MathUtils {

	private static Random random = new Random();

	public static <T> T selectRandomObject(final Collection<T> objects) {
		if (objects.isEmpty()) {
			return null;
		}
		// i is uniform from 0 to size-1. The loop returns the i-th element the iterator gives.
		final int i = random.nextInt(objects.size());
		int n = 0;
		for (final T object : objects) {
			if (n++ == i) {
				return object;
			}
		}
		return null;
	}

	/**
	 * With three elements, i is drawn from 0 to 3, so each element and null each have chance 1/4.
	 */
	public static <T> T selectRandomObjectOrNull(final Collection<T> objects) {
		if (objects.isEmpty()) {
			return null;
		}
		// one extra slot past the end yields null
		final int i = random.nextInt(objects.size() + 1);
		int n = 0;
		for (final T obj : objects) {
			if (n++ == i) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Empty input gives null rather than an empty set.
	 */
	public static <T> Set<T> selectRandomObjects(final Collection<T> objects) {
		if (objects.isEmpty()) {
			return null;
		}
		final Set<T> randoms = new HashSet<T>();
		// Draws n picks with replacement, where n is from 1 to size. Repeated picks collapse in
		// the set, so the result holds between 1 and n elements.
		final int n = 1 + random.nextInt(objects.size());
		for (int i = 0; i < n; i++) {
			final T obj = selectRandomObject(objects);
			if (!randoms.contains(obj)) {
				randoms.add(obj);
			}
		}
		return randoms;
	}

}
