package eske.model;

import java.io.Serializable;

/**
 * Base class of entities whose identity is an {@link Identifier} object; the Hibernate
 * EntityInterceptor sets the field named {@link #IDENTIFIER_FIELD_NAME} on load.
 */
public abstract class AbstractPersistableEntity2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER_FIELD_NAME = "identifier";

    private Identifier identifier;

    protected Identifier getEntityIdentifier() {
        return identifier;
    }
}
