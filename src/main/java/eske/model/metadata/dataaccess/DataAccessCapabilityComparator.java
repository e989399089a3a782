package eske.model.metadata.dataaccess;

import java.util.Comparator;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Orders capabilities by name, then type name, then base URI; nulls come first. Capabilities
 * equal in all three compare as equal.
 */
public class DataAccessCapabilityComparator implements Comparator<DataAccessCapability> {

	public int compare(DataAccessCapability dac1, DataAccessCapability dac2) {
		return new CompareToBuilder()
				.append(dac1.getName(), dac2.getName())
				.append(typeName(dac1), typeName(dac2))
				.append(ObjectUtils.toString(dac1.getBaseURI(), null), ObjectUtils.toString(dac2.getBaseURI(), null))
				.toComparison();
	}

	private static String typeName(DataAccessCapability dac) {
		return (dac.getType() == null) ? null : dac.getType().getName();
	}
}
