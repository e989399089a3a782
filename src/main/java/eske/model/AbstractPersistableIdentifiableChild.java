/*
 * Adds a Serializable identifier to a child that also holds its parent. Only the two-argument
 * constructor sets the identifier; the no-argument constructor leaves it and the parent null.
 */
package eske.model;

import java.io.Serializable;

/**
 * A child object that also carries an identifier of its own.
 */
public abstract class AbstractPersistableIdentifiableChild extends AbstractPersistableChild {

    private static final long serialVersionUID = 1L;

    private Serializable identifier;

    protected AbstractPersistableIdentifiableChild() {
    }

    protected AbstractPersistableIdentifiableChild(Serializable identifier, Object parent) {
        super(parent);
        this.identifier = identifier;
    }

    protected Serializable getInternalIdentifier() {
        return identifier;
    }
}
