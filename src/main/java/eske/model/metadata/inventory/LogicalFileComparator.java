package eske.model.metadata.inventory;

import java.util.Comparator;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Orders logical files by name, then version identifier, then identifier; nulls come first.
 * Only files with the same identifier compare as equal.
 */
public class LogicalFileComparator implements Comparator<LogicalFile> {

	public int compare(LogicalFile file1, LogicalFile file2) {
		return new CompareToBuilder()
				.append(file1.getName(), file2.getName())
				.append(file1.getVersionIdentifier(), file2.getVersionIdentifier())
				.append(ObjectUtils.toString(file1.getIdentifier(), null), ObjectUtils.toString(file2.getIdentifier(), null))
				.toComparison();
	}
}
