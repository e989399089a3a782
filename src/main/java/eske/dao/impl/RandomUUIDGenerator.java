/*
 * Produces each identifier by asking the shared safehaus UUIDGenerator singleton for a new
 * random-based UUID, keeping no state of its own.
 */
package eske.dao.impl;

import eske.dao.IdentifierGenerator;

import java.io.Serializable;

import org.safehaus.uuid.UUIDGenerator;

public class RandomUUIDGenerator implements IdentifierGenerator {

    /**
     * {@inheritDoc}
     */
    public Serializable generateNewIdentifier() {
        return UUIDGenerator.getInstance().generateRandomBasedUUID();
    }

}
