/*
 * List helpers that check indices: swap two positions, move one element a step left or right, and
 * render a list with its indices. An invalid index throws a plain Exception.
 */
package eske.utils;

import java.util.List;

public class ListUtils {

	private ListUtils() {
	}

	public static <T> void swap(final List<T> list, final int index1, final int index2) throws Exception {
		// Valid indices are 0 to size-1, so an empty list rejects every index.
		if (index1 < 0 || index1 > list.size() - 1) {
			throw new Exception(new StringBuilder("Invalid index: ").append(index1).toString());
		}
		if (index2 < 0 || index2 > list.size() - 1) {
			throw new Exception(new StringBuilder("Invalid index: ").append(index2).toString());
		}
		if (index1 == index2) {
			return;
		}

		int index1_ = index1;
		int index2_ = index2;
		// The indices are put in ascending order because the remove/add steps below depend on
		// index1_ being the smaller one.
		if (index2 < index1) {
			final int tmp = index1_;
			index1_ = index2_;
			index2_ = tmp;
		}

		// For example, [a,b,c,d] with indices 1 and 3: remove(3) gives [a,b,c], add(1,d) gives
		// [a,d,b,c], remove(2) gives [a,d,c], and add(3,b) gives [a,d,c,b]. The list must support
		// add and remove.
		final T element1 = list.get(index1_);
		final T element2 = list.get(index2_);
		list.remove(index2_);
		list.add(index1_, element2);
		list.remove(index1_ + 1);
		list.add(index2_, element1);
	}


	public static <T> void moveLeft(final List<T> list, final int index) throws Exception {
		if (index < 0 || index > list.size() - 1) {
			throw new Exception(new StringBuilder("Invalid index: ").append(index).toString());
		}
		// The element at index 0 is left in place.
		if (index > 0) {
			swap(list, index - 1, index);
		}
	}

	public static <T> void moveRight(final List<T> list, final int index) throws Exception {
		if (index < 0 || index > list.size() - 1) {
			throw new Exception(new StringBuilder("Invalid index: ").append(index).toString());
		}
		// The last element is left in place.
		if (index < list.size() - 1) {
			swap(list, index, index + 1);
		}
	}

	public static <T> String print(final List<T> list) {
		final StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("List size=").append(list.size()).append("\n").toString());
		for (int index = 0; index < list.size(); index++) {
			sb.append(new StringBuilder("Index=").append(index).append(" Element=").append(list.get(index)).append("\n").toString());
		}
		return sb.toString();
	}

}
