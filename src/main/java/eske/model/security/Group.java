package eske.model.security;

import eske.model.GatewayImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A group of users on a gateway. Users join through memberships, each holding one role.
 */
public class Group extends Principal {

    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private boolean visible;

    private boolean autoApproval;

    /**
     * The information the group asks of its members; the value tells whether it is required.
     */
    private Map<GroupData, Boolean> groupData = new HashMap<GroupData, Boolean>();

    /**
     * Roles given to a user who joins the group.
     */
    private Set<Role> defaultRoles = new HashSet<Role>();

    /**
     * Ordered by MembershipComparator, so one user holds each role at most once.
     */
    private SortedSet<Membership> memberships = new TreeSet<Membership>(new MembershipComparator());

    protected Group() {
        super();
    }

    public Group(GatewayImpl gateway, String name, String description, boolean visible, boolean autoApproval) {
        super(gateway);
        this.name = name;
        this.description = description;
        this.visible = visible;
        this.autoApproval = autoApproval;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Whether users may see the group and ask to join it.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Whether a request to join is approved without an administrator.
     */
    public boolean isAutoApproval() {
        return autoApproval;
    }

    /**
     * The live map, so callers add entries directly.
     */
    public Map<GroupData, Boolean> getGroupData() {
        return groupData;
    }

    /**
     * The live set, so callers add roles directly.
     */
    public Set<Role> getDefaultRoles() {
        return defaultRoles;
    }

    public SortedSet<Membership> getMemberships() {
        return memberships;
    }

    /**
     * Users holding a VALID ADMIN membership in this group. The set is a new copy.
     */
    public Set<User> getAdministrators() {
        Set<User> administrators = new LinkedHashSet<User>();
        for (Membership membership : memberships) {
            if (Role.ADMIN.equals(membership.getRole()) && membership.getStatus() == Status.VALID) {
                administrators.add(membership.getUser());
            }
        }
        return administrators;
    }

    /**
     * Email addresses of the administrators; administrators without an email are left out.
     */
    public Set<String> getEmailForAdministrators() {
        Set<String> emails = new LinkedHashSet<String>();
        for (User administrator : getAdministrators()) {
            if (administrator.getEmail() != null && administrator.getEmail().length() > 0) {
                emails.add(administrator.getEmail());
            }
        }
        return emails;
    }

    /**
     * The group name, as shown in publishing descriptions.
     */
    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
