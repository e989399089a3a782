/*
 * Treats a LinkedHashMap's insertion order as positions. It can find a key's index or the key at
 * an index, get the keys next to a key, swap the positions of two keys, or move a key one step.
 * Reordering clears the map and reinserts every entry, because putting an existing key again keeps
 * its old position. Unknown keys and out-of-range indices throw a plain Exception.
 */
package eske.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

	private MapUtils() {
	}

	public static <Tk, Tv> void swap(final LinkedHashMap<Tk, Tv> map, final Tk key1, final Tk key2) throws Exception {
		// indexOf on this snapshot of the keys matches by equals and scans the list from the
		// start.
		final List<Tk> keys = new ArrayList<Tk>(map.keySet());
		final int index1 = keys.indexOf(key1);
		if (index1 == -1) {
			throw new Exception(new StringBuilder("Key: ").append(key1).append(" not found in map").toString());
		}
		final int index2 = keys.indexOf(key2);
		if (index2 == -1) {
			throw new Exception(new StringBuilder("Key: ").append(key2).append(" not found in map").toString());
		}
		if (index1 != index2) {
			// make a clone
			final LinkedHashMap<Tk, Tv> _map = new LinkedHashMap<Tk, Tv>();
			for (final Tk key : map.keySet()) {
				_map.put(key, map.get(key));
			}

			// Only the key snapshot is reordered. For example, keys [x,y,z] swapping x and z gives
			// [z,y,x], and the map is refilled in that order with the same values.
			ListUtils.swap(keys, index1, index2);

			// The map is changed in place, so every holder of this map sees the new order.
			map.clear();

			for (final Tk key : keys) {
				map.put(key, _map.get(key));
			}
		}
	}

	/**
	 * For map {a,b,c} and key b: i=1, which is less than 2, so the result is the key at index 2,
	 * which is c. The last key gives null.
	 */
	public static <Tk, Tv> Tk getNextKey(final LinkedHashMap<Tk, Tv> map, final Tk key) throws Exception {
		Tk nextKey = null;
		final int i = getIndexForKey(map, key);
		if (i < map.size() - 1) {
			nextKey = getKeyAtIndex(map, i + 1);
		}
		return nextKey;
	}

	/**
	 * The first key gives null, and an unknown key throws.
	 */
	public static <Tk, Tv> Tk getPrevKey(final LinkedHashMap<Tk, Tv> map, final Tk key) throws Exception {
		Tk prevKey = null;
		final int i = getIndexForKey(map, key);
		if (i > 0) {
			prevKey = getKeyAtIndex(map, i - 1);
		}
		return prevKey;
	}

	public static <Tk, Tv> void moveLeft(final LinkedHashMap<Tk, Tv> map, final Tk key) throws Exception {
		final int index = MapUtils.getIndexForKey(map, key);
		// A key already at index 0 is left where it is; any other key swaps with the key before
		// it.
		if (index > 0) {
			final Tk key2 = MapUtils.getKeyAtIndex(map, index - 1);
			MapUtils.swap(map, key2, key);
		}
	}

	public static <Tk, Tv> void moveRight(final LinkedHashMap<Tk, Tv> map, final Tk key) throws Exception {
		final int index = MapUtils.getIndexForKey(map, key);
		// A key already last is left where it is; any other key swaps with the key after it.
		if (index < map.size() - 1) {
			final Tk key2 = MapUtils.getKeyAtIndex(map, index + 1);
			MapUtils.swap(map, key, key2);
		}
	}

	public static <Tk, Tv> Tk getKeyAtIndex(final LinkedHashMap<Tk, Tv> map, final int index) throws Exception {
		if (index < 0 || index > map.size() - 1) {
			throw new Exception(new StringBuilder("Invalid index=").append(index).toString());
		}
		int i = -1;
		Tk thekey = null;
		// LinkedHashMap being iterable gives us an ordered list
		for (final Tk key : map.keySet()) {
			i++;
			if (i == index) {
				thekey = key;
				break;
			}
		}
		return thekey;
	}

	public static <Tk, Tv> int getIndexForKey(final LinkedHashMap<Tk, Tv> map, final Tk key) throws Exception {
		final List<Tk> keys = new ArrayList<Tk>(map.keySet());
		final int i = keys.indexOf(key);
		if (i == -1) {
			throw new Exception(new StringBuilder("Key: ").append(key).append(" not found").toString());
		}
		return i;
	}


	public static <Tk, Tv> String print(final Map<Tk, Tv> map) {
		final StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("Map size=").append(map.size()).append("\n").toString());
		for (final Tk key : map.keySet()) {
			sb.append(new StringBuilder("Key=").append(key).append(" Value=").append(map.get(key)).append("\n").toString());
		}
		return sb.toString();
	}

}
