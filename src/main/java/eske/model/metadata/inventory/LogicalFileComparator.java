package eske.model.metadata.inventory;

import java.util.Comparator;

/**
 * Orders logical files by name, then version identifier, then identifier; nulls come first.
 * Only files with the same identifier compare as equal.
 */
public class LogicalFileComparator implements Comparator<LogicalFile> {

	public int compare(LogicalFile file1, LogicalFile file2) {
		int result = compareValues(file1.getName(), file2.getName());
		if (result == 0) {
			result = compareValues(file1.getVersionIdentifier(), file2.getVersionIdentifier());
		}
		if (result == 0) {
			result = compareValues(toString(file1.getIdentifier()), toString(file2.getIdentifier()));
		}
		return result;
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
