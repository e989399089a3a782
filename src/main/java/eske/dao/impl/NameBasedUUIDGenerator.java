/*
 * Implements the identifier generator contract around two values held per instance: a namespace
 * UUID parsed from a fixed string when the object is created, and a name supplied by the caller
 * through the constructor.
 */
package eske.dao.impl;

import eske.dao.IdentifierGenerator;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.safehaus.uuid.UUID;

public class NameBasedUUIDGenerator implements IdentifierGenerator {
    
    
    private static final Log LOG = LogFactory.getLog(NameBasedUUIDGenerator.class);

    private UUID ns = UUID.valueOf("6ba7b810-9dad-11d1-80b4-00c04fd430c8");
    private String name;



    public NameBasedUUIDGenerator(String incName) {
        super();
        name = incName;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Serializable generateNewIdentifier() {
        // TODO: name based generation is not implemented yet
        return null;
        
    }

}
