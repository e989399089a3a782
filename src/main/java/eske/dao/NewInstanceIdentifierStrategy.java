package eske.dao;

import eske.model.Identifier;

/**
 * Decides how a new {@link Identifier} will be generated for the given {@link Object}.
 */
public interface NewInstanceIdentifierStrategy {

    /**
     * Generates a new {@link Identifier}.
     * 
     * @param inputClass
     *            paramater to decide what the identifier will look like.
     * @return generated identifier
     */
    Identifier generateNewIdentifier(Class inputClass);

}
