/*
 * Declares account operations for users and groups: lookups of users by username or email within a
 * gateway, by openid, by first and last name or by UUID, and lookups of groups by URL name or
 * UUID. It also covers storing and registering users, confirming a registration, enrolling users
 * in groups or removing them, mailing-list subscription, password changes, listings and searches,
 * disabling accounts, and deleting groups and group data.
 */
package eske.service.security.api;

import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.safehaus.uuid.UUID;

public interface AccountService {

	public User getUserByUsernameAndGateway(String username, GatewayImpl gateway);
	
	public User getUserByEmailAndGateway(String email, GatewayImpl gateway);

	public User getUserByOpenid(String openid);

	public User getUserByFirstAndLastName(String firstName, String lastname);

	public User getUser(UUID id);

	public void storeUser(User user);

	public Group getGroup(String urlName);

	public Group getGroup(UUID id);

	public void storeGroup(Group group);

	public GroupData getGroupData(String groupName);
	
	public void storeGroupData(GroupData groupData);
	
	public void registerUser(User user);

	public void confirmRegistration(String confirmation, GatewayImpl gateway);

	public void subscribeUserToGroupMailingLists(User user, Group group);

	public void enrollUserInGroup(User user, Group group);

	/**
	 * This overload lets the caller set the roles and status explicitly, while the two-argument
	 * form leaves them to the implementation.
	 */
	public void enrollUserInGroup(User user, Group group, Set<Role> roles, Status status);

	public void changeUserPassword(User user, String current, String replacement);

	public String setRandomPassword(User user);

	public void removeUserFromGroup(User user, Group group);

	public void createGroup(Group group, User user);

	public List<Group> listUnsubscribedGroups(User user);
	
	/**
	 * Same as the one-argument form but scoped to a gateway.
	 */
	public List<Group> listUnsubscribedGroups(User user, GatewayImpl gateway);

	public List<User> listAllUsers();

	public List<User> listUsersThatMatch(String search, int count);

	public List<User> listGroupUsersThatMatch(String shortName, String search, int count); 

	public List<Group> listAllGroups();

	public List<Group> listGroupsByGateway(GatewayImpl gateway);
	
	public List<Role> listAllRoles();

	public List<GroupData> listAllGroupData();
	
	public void disableAccount(User user, boolean disabled);

	public void deleteGroup(Group group);

	public void deleteGroupData(GroupData data);
	
	/**
	 * Declares MalformedURLException, which java.net.URL construction throws for a badly formed
	 * address.
	 */
	public URL generateOpenid(String currentYahooProfile, User user) throws MalformedURLException;

}
