/*
 * Produces time-based UUIDs from the shared safehaus UUIDGenerator singleton, logs each one at
 * debug level, and then pauses the calling thread for a millisecond before returning it.
 */
package eske.dao.impl;

import eske.dao.IdentifierGenerator;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

public class TimeBasedUUIDGenerator implements IdentifierGenerator {
    
    
    private static final Log LOG = LogFactory.getLog(TimeBasedUUIDGenerator.class);

    /**
     * {@inheritDoc}
     */
    public Serializable generateNewIdentifier() {
        
        UUID timeBasedUUID = UUIDGenerator.getInstance().generateTimeBasedUUID();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Generated default time based value: " + timeBasedUUID);
        }
        
        /*
         * Wait until computer clock is ticking to prevent new instances having the same ID values
         */
        
        try {
            // Each call therefore costs at least one millisecond of the caller's thread.
            Thread.sleep(1);
        } catch (InterruptedException ignore) {
            // By the time this is caught, Thread.sleep has already cleared the thread's
            // interrupted flag, so callers only see the unchecked wrapper with the original
            // exception as its cause.
            throw new RuntimeException(ignore);
        }

        return timeBasedUUID;        
    }

}
