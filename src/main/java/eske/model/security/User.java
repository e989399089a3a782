package eske.model.security;

import eske.model.GatewayImpl;
import eske.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.safehaus.uuid.UUID;

/**
 * A registered user of a gateway, with account details and group memberships.
 */
public class User extends Principal {

    private static final long serialVersionUID = 1L;

    private String userName;

    private String password;

    private String firstName;

    private String middleName;

    private String lastName;

    private String email;

    private String openid;

    private String organization;

    private String organizationType;

    private String country;

    private String loginType;

    private Status status;

    private String confirmation;

    /**
     * Ordered by MembershipComparator (group name, then role name), so the same role in the same
     * group is held only once. The comparator reads the user's openid, so it must be set first.
     */
    private SortedSet<Membership> memberships = new TreeSet<Membership>(new MembershipComparator());

    /**
     * Leaves the identifier unset; see generateIdentifier.
     */
    public User() {
        super();
    }

    /**
     * Restores a user with a known identifier and version.
     */
    public User(UUID identifier, Integer version) {
        super(identifier, version);
    }

    /**
     * Creates a user of the gateway with a new identifier.
     */
    public User(GatewayImpl gateway, String userName, String password, String firstName, String lastName,
            String email) {
        super(gateway);
        this.userName = userName;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    /**
     * Gives a user built with the no-argument constructor a new time-based identifier. A user that
     * already has one keeps it.
     */
    public void generateIdentifier() {
        generateIdentifierIfMissing();
    }

    /**
     * First and last name separated by a space; a missing part is left out.
     */
    @Override
    public String getName() {
        StringBuilder name = new StringBuilder();
        if (firstName != null && firstName.length() > 0) {
            name.append(firstName);
        }
        if (lastName != null && lastName.length() > 0) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Account status; only VALID accounts may log in.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The random code mailed to confirm the registration.
     */
    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    /**
     * The live set, so callers add memberships directly.
     */
    public SortedSet<Membership> getMemberships() {
        return memberships;
    }

    /**
     * Groups of the gateway in which this user holds a VALID ADMIN membership, in membership
     * order. The list is a new, modifiable copy.
     */
    public List<Group> getAdminGroups(GatewayImpl gateway) {
        Set<Group> groups = new LinkedHashSet<Group>();
        for (Membership membership : memberships) {
            Group group = membership.getGroup();
            if (Role.ADMIN.equals(membership.getRole()) && membership.getStatus() == Status.VALID
                    && group != null && gateway != null && gateway.equals(group.getGateway())) {
                groups.add(group);
            }
        }
        return new ArrayList<Group>(groups);
    }

    /**
     * Workspaces on the gateway of the groups this user is a VALID member of, one per group.
     * Groups without a workspace on the gateway are left out.
     */
    public List<Workspace> getGroupWorkspaces(GatewayImpl gateway) {
        Set<Group> groups = new LinkedHashSet<Group>();
        for (Membership membership : memberships) {
            if (membership.getStatus() == Status.VALID && membership.getGroup() != null) {
                groups.add(membership.getGroup());
            }
        }
        List<Workspace> workspaces = new ArrayList<Workspace>();
        for (Group group : groups) {
            Workspace workspace = group.getWorkspace(gateway);
            if (workspace != null) {
                workspaces.add(workspace);
            }
        }
        return workspaces;
    }

    /**
     * The user name, as shown in logs and descriptions.
     */
    @Override
    public String toString() {
        return String.valueOf(userName);
    }
}
