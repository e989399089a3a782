package eske.utils.hibernate;

import org.safehaus.uuid.UUID;

/**
 * Hibernate type that stores an {@link UUID} as its 36-character text form.
 */
public class UUIDUserType extends StringFormUserType {

    public Class returnedClass() {
        return UUID.class;
    }

    protected Object fromString(String value) {
        return new UUID(value);
    }
}
