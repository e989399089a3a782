package eske.service.security.impl.spring;

import eske.dao.security.api.GroupDAO;
import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.GroupDataType;
import eske.model.security.Membership;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.GroupMembershipEventPublisher;
import eske.service.security.api.NotificationService;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.safehaus.uuid.UUID;
import org.springframework.mail.MailSendException;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Accounts, groups and memberships of this gateway, stored through the user and group DAOs.
 * Passwords are stored encoded by the password encoder. A new account waits (REQUESTED) until it
 * is confirmed; the confirmation is a random code mailed to the user. Joining a group
 * publishes a membership event.
 */
@Transactional
public class AccountServiceImpl implements AccountService {

    private static final Log LOG = LogFactory.getLog(AccountServiceImpl.class);

    private static final String PASSWORD_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private static final int PASSWORD_LENGTH = 10;

    private final UserDAO userDAO;

    private final GroupDAO groupDAO;

    private final GatewayImpl gateway;

    private final PasswordEncoder passwordEncoder;

    private final NotificationService notificationService;

    private final GroupMembershipEventPublisher groupMembershipEventPublisher;

    private final String openidBase;

    private final SecureRandom random = new SecureRandom();

    /**
     * @param openidBase the start of the OpenIDs this gateway gives its users; the user name is
     * appended
     */
    public AccountServiceImpl(UserDAO userDAO, GroupDAO groupDAO, GatewayImpl gateway, PasswordEncoder passwordEncoder,
            NotificationService notificationService, GroupMembershipEventPublisher groupMembershipEventPublisher,
            String openidBase) {
        this.userDAO = userDAO;
        this.groupDAO = groupDAO;
        this.gateway = gateway;
        this.passwordEncoder = passwordEncoder;
        this.notificationService = notificationService;
        this.groupMembershipEventPublisher = groupMembershipEventPublisher;
        this.openidBase = openidBase;
    }

    @Transactional(readOnly = true)
    public User getUserByUsernameAndGateway(String username, GatewayImpl gateway) {
        return userDAO.findUserByUserNameAndGateway(username, gateway);
    }

    @Transactional(readOnly = true)
    public User getUserByEmailAndGateway(String email, GatewayImpl gateway) {
        return userDAO.findUserByEmailAndGateway(email, gateway);
    }

    @Transactional(readOnly = true)
    public User getUserByOpenid(String openid) {
        return userDAO.findUserByOpenid(openid);
    }

    @Transactional(readOnly = true)
    public User getUserByFirstAndLastName(String firstName, String lastname) {
        return userDAO.findUserByFirstAndLastName(firstName, lastname);
    }

    @Transactional(readOnly = true)
    public User getUser(UUID id) {
        return userDAO.getUser(id);
    }

    public void storeUser(User user) {
        userDAO.storeUser(user);
    }

    /**
     * @return the group of that name, or null
     */
    @Transactional(readOnly = true)
    public Group getGroup(String urlName) {
        return groupDAO.findGroupByName(urlName);
    }

    @Transactional(readOnly = true)
    public Group getGroup(UUID id) {
        return groupDAO.getGroup(id);
    }

    public void storeGroup(Group group) {
        groupDAO.storeGroup(group);
    }

    @Transactional(readOnly = true)
    public GroupData getGroupData(String groupName) {
        return groupDAO.findGroupDataByName(groupName);
    }

    public void storeGroupData(GroupData groupData) {
        groupDAO.storeGroupData(groupData);
    }

    /**
     * Stores a new account waiting for confirmation and mails the user the confirmation link. The
     * user gets an identifier, this gateway and an OpenID when it has none; the password is
     * encoded. A user name already registered on the gateway is refused. A failed mail is logged:
     * the account stays registered.
     */
    public void registerUser(User user) {
        if (user.getIdentifier() == null) {
            user.generateIdentifier();
        }
        if (user.getGateway() == null) {
            user.setGateway(gateway);
        }
        if (userDAO.findUserByUserNameAndGateway(user.getUserName(), user.getGateway()) != null) {
            throw new IllegalArgumentException("The user name " + user.getUserName() + " is already registered");
        }
        if (user.getOpenid() == null) {
            try {
                user.setOpenid(generateOpenid(openidBase, user).toString());
            } catch (MalformedURLException e) {
                throw new IllegalStateException("The OpenID base " + openidBase + " gives no URL", e);
            }
        }
        if (user.getPassword() != null) {
            user.setPassword(passwordEncoder.encodePassword(user.getPassword(), null));
        }
        user.setStatus(Status.REQUESTED);
        user.setConfirmation(new BigInteger(130, random).toString(32));
        userDAO.storeUser(user);
        try {
            notificationService.sendConfirmationToUser(user, user.getConfirmation());
        } catch (Exception e) {
            LOG.error("The confirmation mail to " + user.getEmail() + " could not be sent", e);
        }
    }

    /**
     * Enables the account waiting under that confirmation (the code mailed to it) on the gateway. An
     * account already enabled stays so; a disabled one is refused.
     */
    public void confirmRegistration(String confirmation, GatewayImpl gateway) {
        User user = userDAO.findUserByConfirmationAndGateway(confirmation, gateway);
        if (user == null) {
            throw new IllegalArgumentException("No registration to confirm for " + confirmation);
        }
        if (user.getStatus() == Status.INVALID) {
            throw new IllegalStateException("The account " + user.getUserName() + " is disabled");
        }
        if (user.getStatus() != Status.VALID) {
            user.setStatus(Status.VALID);
            userDAO.storeUser(user);
        }
    }

    /**
     * Asks each mailing list of the group to subscribe the user's address.
     */
    public void subscribeUserToGroupMailingLists(User user, Group group) {
        for (Map.Entry<GroupData, Boolean> entry : group.getGroupData().entrySet()) {
            GroupData groupData = entry.getKey();
            if (groupData.getType() == GroupDataType.MAILING_LIST && groupData.getUri() != null) {
                try {
                    notificationService.subscribeToMailingList(groupData.getUri(), user.getEmail());
                } catch (Exception e) {
                    throw new MailSendException("Cannot subscribe " + user.getEmail() + " to " + groupData.getUri(), e);
                }
            }
        }
    }

    /**
     * Enrolls the user with the group's default roles (DEFAULT when it has none): valid at once
     * when the group approves automatically, otherwise requested.
     */
    public void enrollUserInGroup(User user, Group group) {
        Set<Role> roles = new HashSet<Role>(group.getDefaultRoles());
        if (roles.isEmpty()) {
            roles.add(Role.DEFAULT);
        }
        enrollUserInGroup(user, group, roles, group.isAutoApproval() ? Status.VALID : Status.REQUESTED);
    }

    /**
     * A role the user already holds in the group takes the new status.
     */
    public void enrollUserInGroup(User user, Group group, Set<Role> roles, Status status) {
        for (Role role : roles) {
            Membership existing = null;
            for (Membership membership : user.getMemberships()) {
                if (group.equals(membership.getGroup()) && role.equals(membership.getRole())) {
                    existing = membership;
                }
            }
            if (existing != null) {
                existing.setStatus(status);
            } else {
                Membership membership = new Membership(user, group, role, status);
                user.getMemberships().add(membership);
                if (Hibernate.isInitialized(group.getMemberships())) {
                    group.getMemberships().add(membership);
                }
            }
        }
        userDAO.storeUser(user);
        groupMembershipEventPublisher.publishEvent(new GroupMembershipEventImpl(user, group));
    }

    /**
     * @throws IllegalArgumentException if the current password is wrong
     */
    public void changeUserPassword(User user, String current, String replacement) {
        if (!passwordMatches(user.getPassword(), current)) {
            throw new IllegalArgumentException("The current password is wrong");
        }
        user.setPassword(passwordEncoder.encodePassword(replacement, null));
        userDAO.storeUser(user);
    }

    public String setRandomPassword(User user) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            password.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
        }
        user.setPassword(passwordEncoder.encodePassword(password.toString(), null));
        userDAO.storeUser(user);
        return password.toString();
    }

    /**
     * Removes every membership of the user in the group.
     */
    public void removeUserFromGroup(User user, Group group) {
        for (Iterator<Membership> it = user.getMemberships().iterator(); it.hasNext();) {
            Membership membership = it.next();
            if (group.equals(membership.getGroup())) {
                it.remove();
                if (Hibernate.isInitialized(group.getMemberships())) {
                    group.getMemberships().remove(membership);
                }
            }
        }
        userDAO.storeUser(user);
    }

    /**
     * Stores the group and makes the user its administrator.
     */
    public void createGroup(Group group, User user) {
        groupDAO.storeGroup(group);
        enrollUserInGroup(user, group, Collections.singleton(Role.ADMIN), Status.VALID);
    }

    /**
     * The visible groups the user has no membership in.
     */
    @Transactional(readOnly = true)
    public List<Group> listUnsubscribedGroups(User user) {
        return unsubscribed(groupDAO.findGroups(), user);
    }

    @Transactional(readOnly = true)
    public List<Group> listUnsubscribedGroups(User user, GatewayImpl gateway) {
        return unsubscribed(groupDAO.findGroupsByGateway(gateway), user);
    }

    @Transactional(readOnly = true)
    public List<User> listAllUsers() {
        return userDAO.findUsers();
    }

    @Transactional(readOnly = true)
    public List<User> listUsersThatMatch(String search, int count) {
        return userDAO.findUsersThatMatch(search, count);
    }

    @Transactional(readOnly = true)
    public List<User> listGroupUsersThatMatch(String shortName, String search, int count) {
        return userDAO.findGroupUsersThatMatch(shortName, search, count);
    }

    @Transactional(readOnly = true)
    public List<Group> listAllGroups() {
        return groupDAO.findGroups();
    }

    @Transactional(readOnly = true)
    public List<Group> listGroupsByGateway(GatewayImpl gateway) {
        return groupDAO.findGroupsByGateway(gateway);
    }

    @Transactional(readOnly = true)
    public List<Role> listAllRoles() {
        return userDAO.findRoles();
    }

    @Transactional(readOnly = true)
    public List<GroupData> listAllGroupData() {
        return groupDAO.findGroupData();
    }

    /**
     * A disabled account is INVALID and may not log in; enabling makes it VALID.
     */
    public void disableAccount(User user, boolean disabled) {
        user.setStatus(disabled ? Status.INVALID : Status.VALID);
        userDAO.storeUser(user);
    }

    public void deleteGroup(Group group) {
        groupDAO.deleteGroup(group);
    }

    /**
     * The groups that ask for the item stop asking for it first.
     */
    public void deleteGroupData(GroupData data) {
        for (Group group : groupDAO.findGroupsByGroupData(data)) {
            group.getGroupData().remove(data);
            groupDAO.storeGroup(group);
        }
        groupDAO.deleteGroupData(data);
    }

    /**
     * The OpenID is the given base followed by the (URL-encoded) user name.
     */
    public URL generateOpenid(String currentYahooProfile, User user) throws MalformedURLException {
        try {
            return new URL(currentYahooProfile + URLEncoder.encode(user.getUserName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean passwordMatches(String encoded, String raw) {
        // The encoder reads the salt from the stored value, which must be an MD5 crypt.
        return encoded != null && raw != null && encoded.startsWith("$1$")
                && passwordEncoder.isPasswordValid(encoded, raw, null);
    }

    private static List<Group> unsubscribed(List<Group> groups, User user) {
        Set<Group> joined = new HashSet<Group>();
        for (Membership membership : user.getMemberships()) {
            joined.add(membership.getGroup());
        }
        List<Group> unsubscribed = new ArrayList<Group>();
        for (Group group : groups) {
            if (group.isVisible() && !joined.contains(group)) {
                unsubscribed.add(group);
            }
        }
        return unsubscribed;
    }
}
