package eske.web.controllers.security;

import eske.model.security.Group;
import eske.model.security.User;

import org.springframework.security.AccessDeniedException;

/**
 * Checks that web controllers make on the current user.
 */
public abstract class SecurityControllersUtils {

    private SecurityControllersUtils() {
    }

    /**
     * Returns only when the user is an administrator of the group.
     *
     * @throws AccessDeniedException when the user or the group is missing, or the user is not one of
     *             the group's administrators
     */
    public static void checkAdminRole(final User user, final Group group) {
        // The user's memberships are always loaded, unlike the group's, so the check reads them.
        if (user == null || group == null || !user.getAdminGroups(group.getGateway()).contains(group)) {
            throw new AccessDeniedException(new StringBuilder("User ").append(user)
                    .append(" is not an administrator of group ").append(group).toString());
        }
    }
}
