package eske.model.query;

import eske.utils.EqualsUtil;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * One RDF statement: subject, predicate and value. A null type marks a resource value; a literal
 * value carries its datatype (for example "xsd:dateTime"), or LITERAL when none is given. Null
 * parts are allowed in query patterns and match anything.
 */
public class Triple implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Type of a literal given without datatype. */
	public static final String LITERAL = "rdfs:Literal";

	private final String subject;
	private final String predicate;
	private final String value;
	private final String type;

	private Triple(String subject, String predicate, String value, String type) {
		this.subject = subject;
		this.predicate = predicate;
		this.value = value;
		this.type = type;
	}

	/**
	 * A triple whose value is a resource URI.
	 */
	public static Triple getInstance(String subject, String predicate, String value) {
		return new Triple(subject, predicate, value, null);
	}

	/**
	 * A triple whose value is a literal without datatype.
	 */
	public static Triple getLiteralInstance(String subject, String predicate, String value) {
		return new Triple(subject, predicate, value, LITERAL);
	}

	/**
	 * A triple whose value is a literal of the given datatype; a null type gives LITERAL.
	 */
	public static Triple getLiteralInstance(String subject, String predicate, String value, String type) {
		return new Triple(subject, predicate, value, type == null ? LITERAL : type);
	}

	public String getSubject() {
		return subject;
	}

	public String getPredicate() {
		return predicate;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public boolean isLiteral() {
		return type != null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Triple))
			return false;
		Triple other = (Triple) obj;
		return EqualsUtil.areEqual(subject, other.subject) && EqualsUtil.areEqual(predicate, other.predicate)
				&& EqualsUtil.areEqual(value, other.value) && EqualsUtil.areEqual(type, other.type);
	}

	@Override
	public int hashCode() {
		int h = 17;
		h = 31 * h + ObjectUtils.hashCode(subject);
		h = 31 * h + ObjectUtils.hashCode(predicate);
		h = 31 * h + ObjectUtils.hashCode(value);
		h = 31 * h + ObjectUtils.hashCode(type);
		return h;
	}

	/**
	 * One line: subject, predicate and value; a literal value is quoted and followed by
	 * ^^type unless its type is LITERAL.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(subject).append(' ').append(predicate).append(' ');
		if (isLiteral()) {
			sb.append('"').append(value).append('"');
			if (!LITERAL.equals(type))
				sb.append("^^").append(type);
		} else
			sb.append(value);
		return sb.toString();
	}
}
