package eske.service.security.impl.acegi;

import eske.model.metadata.ResourceImpl;
import eske.model.security.Operation;

/**
 * The resource and operation of the last access a voter denied in this thread (kept by
 * AcegiUnauthorizedResourceHolder), so that the error page can name them.
 */
public class AcegiUnauthorizedResource {

    private final ResourceImpl resource;

    private final Operation operation;

    public AcegiUnauthorizedResource(ResourceImpl resource, Operation operation) {
        this.resource = resource;
        this.operation = operation;
    }

    public ResourceImpl getResource() {
        return resource;
    }

    public Operation getOperation() {
        return operation;
    }
}
