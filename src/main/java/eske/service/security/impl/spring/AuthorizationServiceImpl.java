package eske.service.security.impl.spring;

import eske.model.metadata.Dataset;
import eske.model.metadata.Resource;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.Group;
import eske.model.security.Membership;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AuthorizationService;

import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Decides access from the permissions granted on a resource. A user may perform an operation
 * when the operation is granted to the user, or to a group in which the user holds a VALID
 * membership with one of the roles the operation needs (Operation.getRoles), or to the group Guest
 * (everybody, signed in or not). A file without grants of its own uses its dataset's.
 * NONE is never allowed.
 */
@Transactional(readOnly = true)
public class AuthorizationServiceImpl implements AuthorizationService {

    private final SessionFactory sessionFactory;

    public AuthorizationServiceImpl(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public boolean authorize(User user, Resource page, Operation operation) {
        List<Role> roles = operation == null ? null : Operation.getRoles(operation);
        if (page == null || roles == null) {
            return false;
        }
        Resource resource = stored(page);
        Set<Principal> principals = resource.getPrincipalsForOperation(operation);
        if (principals.isEmpty() && resource instanceof LogicalFile) {
            Dataset dataset = ((LogicalFile) resource).getDataset();
            if (dataset != null) {
                principals = dataset.getPrincipalsForOperation(operation);
            }
        }
        for (Principal principal : principals) {
            if (principal instanceof User && principal.equals(user)) {
                return true;
            }
            if (principal instanceof Group
                    && ("Guest".equals(principal.getName())
                            || (user != null && holdsRole(user, (Group) principal, roles)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every resource is allowed (so also for none).
     */
    public boolean authorize(User user, ResourceImpl[] pages, Operation operation) {
        for (ResourceImpl page : pages) {
            if (!authorize(user, page, operation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The stored state of the resource, read in this transaction when the one given belongs to
     * no open session (its grants are read lazily). A resource not stored is used as it is.
     */
    private Resource stored(Resource resource) {
        if (resource instanceof ResourceImpl && resource.getIdentifier() != null) {
            Session session = sessionFactory.getCurrentSession();
            if (!session.contains(resource)) {
                Object stored = session.get(ResourceImpl.class, resource.getIdentifier());
                if (stored != null) {
                    return (Resource) stored;
                }
            }
        }
        return resource;
    }

    private static boolean holdsRole(User user, Group group, List<Role> roles) {
        for (Membership membership : user.getMemberships()) {
            if (group.equals(membership.getGroup()) && membership.getStatus() == Status.VALID
                    && roles.contains(membership.getRole())) {
                return true;
            }
        }
        return false;
    }
}
