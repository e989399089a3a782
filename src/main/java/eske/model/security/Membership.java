/*
 * Links a user, a group and a role, fixed at construction, to a status that only setStatus can
 * change later.
 */
package eske.model.security;

import eske.model.AbstractPersistableEntity;

/**
 * One role held by one user in one group, with the status of that membership.
 */
public class Membership extends AbstractPersistableEntity {

    private static final long serialVersionUID = 1L;

    private User user;

    private Group group;

    private Role role;

    private Status status;

    protected Membership() {
        super();
    }

    public Membership(User user, Group group, Role role, Status status) {
        super(true);
        this.user = user;
        this.group = group;
        this.role = role;
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    public Role getRole() {
        return role;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * A membership counts for administrator lookups only once its status is VALID:
     * Group.getAdministrators and User.getAdminGroups skip every other status.
     */
    public void setStatus(Status status) {
        this.status = status;
    }
}
