/*
 * Holds two values and compares pairs part by part, with the hash and string forms built from both
 * parts.
 */
package eske.utils;

import org.apache.commons.lang.ObjectUtils;

/**
 * An immutable key and value; equal when both parts are equal.
 */
public class Pair<K, V> {

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return EqualsUtil.areEqual(key, other.key) && EqualsUtil.areEqual(value, other.value);
    }

    @Override
    public int hashCode() {
        // ObjectUtils.hashCode gives 0 for null, so null parts hash without error and (null, null)
        // hashes to 0.
        return 31 * ObjectUtils.hashCode(key) + ObjectUtils.hashCode(value);
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
