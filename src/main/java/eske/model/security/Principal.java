/*
 * Base entity for an actor that holds permissions, belongs to a gateway and may have one workspace
 * per gateway. It records its creation time when constructed and has no setter for that time.
 */
package eske.model.security;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;
import eske.model.workspace.Workspace;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.safehaus.uuid.UUID;

public class Principal extends AbstractPersistableEntity {
    
    private static final long serialVersionUID = 1L;
    
    private GatewayImpl gateway;

    private Set<Permission> permissions = new HashSet<Permission>();
    
    private Date dateCreated = new Date();
    
    /**
     * Keyed by gateway, so each gateway maps to at most one workspace.
     */
    private Map<GatewayImpl, Workspace> workspaces = new HashMap<GatewayImpl, Workspace>();

    public Principal() {
        super();
    }
    
    public Principal(UUID identifier, Integer version) {
        super(identifier, version);
    }
    
    public Principal(GatewayImpl gateway) {
        super(true);
        this.gateway = gateway;
    }
    
    public GatewayImpl getGateway() {
        return gateway;
    }
    
    /**
     * Returns the live set, so changes made through it alter this principal's permissions.
     */
    public Set<Permission> getPermissions() {
        return permissions;
    }
    
    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    public Date getDateCreated() {
        return this.dateCreated;
    }
    
    public Map<GatewayImpl, Workspace> getWorkspaces() {
        return workspaces;
    }
    
    /**
     * Returns null when no workspace is stored for that gateway.
     */
    public Workspace getWorkspace(GatewayImpl gateway) {
        return this.workspaces.get(gateway);
    }
    
    public int getNumberOfWorkspaces() {
        return this.workspaces.size();
    }
    
    /**
     * Returns an empty string here; a subclass can override it to supply a real name.
     */
    public String getName() {
        return "";
    }
    
    public void setGateway(GatewayImpl gateway) {
        this.gateway = gateway;
        
    }
}
