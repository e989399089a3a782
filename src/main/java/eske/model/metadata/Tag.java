package eske.model.metadata;

import eske.model.AbstractPersistableEntity;

/**
 * A free-text keyword attached to resources. Two tags are equal when their values are equal.
 */
public class Tag extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private String value;

	protected Tag() {
	}

	public Tag(String value) {
		super(true);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Tag)) {
			return false;
		}
		String other = ((Tag) obj).getValue();
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
