package eske.utils.hibernate;

import java.io.Serializable;

import org.hibernate.usertype.UserType;

/**
 * Base of the Hibernate types of immutable values: a value is its own copy and its own cached form.
 */
public abstract class ImmutableUserType implements UserType {

    public boolean equals(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public int hashCode(Object x) {
        return x.hashCode();
    }

    public Object deepCopy(Object value) {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) {
        return original;
    }
}
