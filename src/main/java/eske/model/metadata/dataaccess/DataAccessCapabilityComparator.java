package eske.model.metadata.dataaccess;

import java.util.Comparator;

/**
 * Orders capabilities by name, then type name, then base URI; nulls come first. Capabilities
 * equal in all three compare as equal.
 */
public class DataAccessCapabilityComparator implements Comparator<DataAccessCapability> {

	public int compare(DataAccessCapability dac1, DataAccessCapability dac2) {
		int result = compareValues(dac1.getName(), dac2.getName());
		if (result == 0) {
			result = compareValues(typeName(dac1), typeName(dac2));
		}
		if (result == 0) {
			result = compareValues(toString(dac1.getBaseURI()), toString(dac2.getBaseURI()));
		}
		return result;
	}

	private static String typeName(DataAccessCapability dac) {
		return (dac.getType() == null) ? null : dac.getType().getName();
	}

	private static String toString(Object value) {
		return (value == null) ? null : value.toString();
	}

	private static int compareValues(String value1, String value2) {
		if (value1 == null) {
			return (value2 == null) ? 0 : -1;
		}
		if (value2 == null) {
			return 1;
		}
		return value1.compareTo(value2);
	}
}
