/*
 * Holds the user and group of one enrolment. Both are fixed at construction and returned unchanged
 * by the getters, so listeners of the event read the same pair.
 */
package eske.service.security.impl.spring;

import eske.model.security.Group;
import eske.model.security.User;
import eske.service.security.api.GroupMembershipEvent;

/**
 * A user has been enrolled in a group.
 */
public class GroupMembershipEventImpl implements GroupMembershipEvent {

    private final User user;

    private final Group group;

    public GroupMembershipEventImpl(User user, Group group) {
        this.user = user;
        this.group = group;
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }
}
