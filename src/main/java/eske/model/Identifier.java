package eske.model;

import java.io.Serializable;

/**
 * Identifier of a persistable entity, as handed out by a {@link eske.dao.NewInstanceIdentifierStrategy}.
 */
public interface Identifier extends Serializable {

    /**
     * @return the value that identifies the entity, e.g. a UUID.
     */
    Serializable getIdentifierValue();
}
