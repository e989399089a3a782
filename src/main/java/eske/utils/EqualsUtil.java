/*
 * Static equality helpers for each primitive type and for Object, for use inside equals
 * implementations.
 */
package eske.utils;

/**
 * Collected methods which allow easy implementation of <code>equals</code>.
 */
public final class EqualsUtil {

	public static boolean areEqual(boolean aThis, boolean aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean areEqual(char aThis, char aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * There is no int overload, so int, short and byte arguments widen to this long version.
	 */
	public static boolean areEqual(long aThis, long aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean areEqual(float aThis, float aThat) {
		// Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches
		// Float.equals rather than ==.
		if (Float.floatToIntBits(aThis) == Float.floatToIntBits(aThat)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean areEqual(double aThis, double aThat) {
		// Compares bit patterns for the same reason as the float version, which matches
		// Double.equals.
		if (Double.doubleToLongBits(aThis) == Double.doubleToLongBits(aThat)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean areEqual(Object aThis, Object aThat) {
		// Two nulls are equal, and null against a non-null value is not.
		return aThis == null ? aThat == null : aThis.equals(aThat);
	}
}
