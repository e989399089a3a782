/*
 * Entity stating that a Principal may perform an Operation on a ResourceImpl. The full constructor
 * sets all three fields and passes true to the superclass. The no-argument constructor leaves the
 * fields null for the setters to fill.
 */
package eske.model.security;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.ResourceImpl;

public class Permission extends AbstractPersistableEntity {

    private static final long serialVersionUID = 1L;

    private ResourceImpl resource;
    
    private Principal principal;
    
    private Operation operation;
    
    public Permission(ResourceImpl resource, Principal principal, Operation operation) {
        super(true);
        this.resource = resource;
        this.principal =  principal;
        this.operation = operation;
    }
    
    public Permission() {
        super();
    }

    public ResourceImpl getResource() {
        return resource;
    }
    
    public void setResource(ResourceImpl resource) {
        this.resource = resource;
    }
    
    public Operation getOperation() {
        return operation;
    }
    
    public void setOperation(Operation operation) {
        this.operation = operation;
    }
    
    public Principal getPrincipal() {
        return principal;
    }
    
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }
}
