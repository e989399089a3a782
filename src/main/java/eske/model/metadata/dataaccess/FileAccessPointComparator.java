package eske.model.metadata.dataaccess;

import java.util.Comparator;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Orders file access points by capability name, then access URI, then identifier; nulls come
 * first. Only access points with the same identifier compare as equal.
 */
public class FileAccessPointComparator implements Comparator<FileAccessPoint> {

	public int compare(FileAccessPoint fap1, FileAccessPoint fap2) {
		return new CompareToBuilder()
				.append(capabilityName(fap1), capabilityName(fap2))
				.append(ObjectUtils.toString(fap1.getAccessURI(), null), ObjectUtils.toString(fap2.getAccessURI(), null))
				.append(ObjectUtils.toString(fap1.getIdentifier(), null), ObjectUtils.toString(fap2.getIdentifier(), null))
				.toComparison();
	}

	private static String capabilityName(FileAccessPoint fap) {
		return (fap.getDataAccessCapability() == null) ? null : fap.getDataAccessCapability().getName();
	}
}
