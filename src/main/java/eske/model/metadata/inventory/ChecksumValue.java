package eske.model.metadata.inventory;

import eske.utils.EqualsUtil;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * A checksum of a logical file: the algorithm (e.g. "MD5") and the checksum value it produced.
 * Two values are equal when both algorithm and checksum are equal.
 */
public class ChecksumValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String algorithm;
	private String checksum;

	/**
	 * For Hibernate.
	 */
	protected ChecksumValue() {
	}

	public ChecksumValue(String algorithm, String checksum) {
		this.algorithm = algorithm;
		this.checksum = checksum;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getChecksum() {
		return checksum;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ChecksumValue)) {
			return false;
		}
		ChecksumValue other = (ChecksumValue) obj;
		return EqualsUtil.areEqual(algorithm, other.algorithm) && EqualsUtil.areEqual(checksum, other.checksum);
	}

	@Override
	public int hashCode() {
		return 31 * ObjectUtils.hashCode(algorithm) + ObjectUtils.hashCode(checksum);
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(algorithm)).append(":").append(checksum).toString();
	}
}
