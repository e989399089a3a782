/*
 * A persistable free-text tag whose equality and hash depend only on its value, never its
 * identifier, so a HashSet of tags, as ResourceImpl keeps, holds one tag per value.
 */
package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.utils.EqualsUtil;

import org.apache.commons.lang.ObjectUtils;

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
		return EqualsUtil.areEqual(value, ((Tag) obj).getValue());
	}

	@Override
	public int hashCode() {
		// A null value hashes to 0 rather than throwing.
		return ObjectUtils.hashCode(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
