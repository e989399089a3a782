/*
 * Lightweight PersistentIdentifier that carries only an identifier type and a value, for use as
 * lookup criteria. Only getIdentifierType and getPersistentIdentifier return data, which are the
 * two methods FindResourcedentifierByPersistentIdentifierQueryImpl.find reads. The gateway, URI
 * and target accessors always throw NotImplementedException, so the object must not reach code
 * that calls them.
 */
package eske.dao.metadata.impl.hibernate;

import eske.model.GatewayImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.ResourceImpl;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang.NotImplementedException;

public class PersistentIdentifierCriteriaImpl implements PersistentIdentifier
{
    private IdentifierType identifierType;

    private String identifierValue;

    public PersistentIdentifierCriteriaImpl(IdentifierType identifierType, String identifierValue)
    {
        super();
        this.identifierType = identifierType;
        this.identifierValue = identifierValue;
    }

    public IdentifierType getIdentifierType()
    {
        return identifierType;
    }

    public String getPersistentIdentifier()
    {
        return identifierValue;
    }

    public GatewayImpl getGateway()
    {
        // Always throws, as do getResouceURI and getTarget.
        throw new NotImplementedException();
    }

    public URI getResouceURI() throws URISyntaxException
    {
        throw new NotImplementedException();
    }

    public ResourceImpl getTarget()
    {
        throw new NotImplementedException();
    }
}
