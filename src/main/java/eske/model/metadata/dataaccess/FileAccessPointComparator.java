package eske.model.metadata.dataaccess;

import java.util.Comparator;

/**
 * Orders file access points by capability name, then access URI, then identifier; nulls come
 * first. Only access points with the same identifier compare as equal.
 */
public class FileAccessPointComparator implements Comparator<FileAccessPoint> {

	public int compare(FileAccessPoint fap1, FileAccessPoint fap2) {
		int result = compareValues(capabilityName(fap1), capabilityName(fap2));
		if (result == 0) {
			result = compareValues(toString(fap1.getAccessURI()), toString(fap2.getAccessURI()));
		}
		if (result == 0) {
			result = compareValues(toString(fap1.getIdentifier()), toString(fap2.getIdentifier()));
		}
		return result;
	}

	private static String capabilityName(FileAccessPoint fap) {
		return (fap.getDataAccessCapability() == null) ? null : fap.getDataAccessCapability().getName();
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
