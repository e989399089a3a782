package eske.model.metadata.inventory;

import java.io.Serializable;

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
		return (algorithm == null ? other.algorithm == null : algorithm.equals(other.algorithm))
				&& (checksum == null ? other.checksum == null : checksum.equals(other.checksum));
	}

	@Override
	public int hashCode() {
		int result = (algorithm == null) ? 0 : algorithm.hashCode();
		return 31 * result + ((checksum == null) ? 0 : checksum.hashCode());
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(algorithm)).append(":").append(checksum).toString();
	}
}
