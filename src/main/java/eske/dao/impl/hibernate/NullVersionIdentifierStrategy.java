package eske.dao.impl.hibernate;

import eske.dao.IdentifierGenerator;
import eske.dao.NewInstanceIdentifierStrategy;
import eske.model.Identifier;

import org.safehaus.uuid.UUID;

/**
 * Generates a {@link VersionedUUIDIdentifier} instance with null version value.
 */

public class NullVersionIdentifierStrategy implements NewInstanceIdentifierStrategy {
    
    /** 
     * Expected first {@link Long} version value.
     */
    public static final Long EXPECTED_FIRST_VERSION_VALUE = 0L;
    
    
    private IdentifierGenerator identifierGenerator;
    
    public NullVersionIdentifierStrategy(IdentifierGenerator incIdentifierGenerator) {       
        this.identifierGenerator = incIdentifierGenerator;
    }
    
    /**
     * {@inheritDoc}
     */
    public Identifier generateNewIdentifier(Class objectClass) {
        // The generator must return an org.safehaus UUID or null; any other type fails this cast.
        // objectClass is ignored.
        UUID entityIdentifier = (UUID) this.identifierGenerator.generateNewIdentifier();
        // the version is deliberately left null
        Long version = null;

        VersionedUUIDIdentifier result = new VersionedUUIDIdentifier(entityIdentifier, version);
        return result;
    }
}
