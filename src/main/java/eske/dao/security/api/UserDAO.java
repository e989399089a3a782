/*
 * Declares user persistence: storing, fetching by UUID and deleting users. It declares single-user
 * lookups by user name, email or confirmation within a gateway, and by openid or by first and last
 * name. It also declares listings of all users, matching users, group users, users for given group
 * data, and roles.
 */
package eske.dao.security.api;

import eske.model.GatewayImpl;
import eske.model.security.GroupData;
import eske.model.security.Role;
import eske.model.security.User;

import java.util.List;

import org.safehaus.uuid.UUID;

public interface UserDAO {
    public void storeUser(User user);

    public User getUser(UUID identifier);

    public void deleteUser(User user);

    public User findUserByUserNameAndGateway(String userName, GatewayImpl gateway);

    public User findUserByEmailAndGateway(String email, GatewayImpl gateway);

    public User findUserByConfirmationAndGateway(String confirmation, GatewayImpl gateway);
    
    public User findUserByOpenid(String openid);

    public User findUserByFirstAndLastName(String firstName, String lastName);

    public List<User> findUsers();

    public List<User> findUsersThatMatch(String searchString, int maxUsers);

    public List<User> findGroupUsersThatMatch(String groupName, String searchString, int maxUsers);

    public List<User> findUsersByGroupData(GroupData groupData);

    public List<Role> findRoles();
}
