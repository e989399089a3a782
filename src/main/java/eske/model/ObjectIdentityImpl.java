/*
 * Value object naming a persisted object by its Java type and identifier. It is equal to any
 * ObjectIdentity whose type and identifier match. The hash uses only the identifier, so equal
 * identities always share a hash.
 */
package eske.model;

import eske.utils.EqualsUtil;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class ObjectIdentityImpl implements ObjectIdentity {

    private static final long serialVersionUID = 1L;

    private final Class javaType;
    private final Serializable identifier;

    public ObjectIdentityImpl(Class javaType, Serializable identifier) {
        this.javaType = javaType;
        this.identifier = identifier;
    }

    /**
     * An identity of unknown type.
     */
    public ObjectIdentityImpl(Serializable identifier) {
        this(null, identifier);
    }

    public Class getJavaType() {
        return javaType;
    }

    public Serializable getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so comparing with null returns false.
        if (!(obj instanceof ObjectIdentity)) {
            return false;
        }
        ObjectIdentity other = (ObjectIdentity) obj;
        return EqualsUtil.areEqual(javaType, other.getJavaType())
                && EqualsUtil.areEqual(identifier, other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // ObjectUtils.hashCode gives 0 for a null identifier. Identities that differ only in type
        // collide, which equals permits.
        return ObjectUtils.hashCode(identifier);
    }

    @Override
    public String toString() {
        // e.g. String.class with 42 gives "java.lang.String#42"; an unknown type gives "?#42".
        return (javaType == null ? "?" : javaType.getName()) + "#" + identifier;
    }
}
