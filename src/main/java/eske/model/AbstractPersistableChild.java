package eske.model;

import java.io.Serializable;

/**
 * Base class of persisted objects that belong to a parent object.
 */
public abstract class AbstractPersistableChild implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object parent;

    protected AbstractPersistableChild() {
    }

    protected AbstractPersistableChild(Object parent) {
        this.parent = parent;
    }

    protected Object getParent() {
        return parent;
    }

    protected void setParent(Object parent) {
        this.parent = parent;
    }
}
