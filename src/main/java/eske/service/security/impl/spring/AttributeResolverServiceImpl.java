package eske.service.security.impl.spring;

import eske.dao.security.api.GroupDAO;
import eske.model.security.AccessControlAttribute;
import eske.model.security.Group;
import eske.model.security.Role;
import eske.service.security.api.AttributeResolverService;

import java.util.Set;
import java.util.TreeSet;

import org.springframework.transaction.annotation.Transactional;

/**
 * An access-control attribute is a group of the gateway: the id is the group name, and the
 * attribute is named after the group with, as value, the role a joining member gets (the group's
 * default roles, comma-separated; "default" when it names none).
 */
@Transactional(readOnly = true)
public class AttributeResolverServiceImpl implements AttributeResolverService {

    private final GroupDAO groupDAO;

    public AttributeResolverServiceImpl(GroupDAO groupDAO) {
        this.groupDAO = groupDAO;
    }

    /**
     * @return the attribute, or null when no group has that name
     */
    public AccessControlAttribute resolve(String id) {
        Group group = groupDAO.findGroupByName(id);
        if (group == null) {
            return null;
        }
        Set<String> roles = new TreeSet<String>();
        for (Role role : group.getDefaultRoles()) {
            roles.add(role.getName());
        }
        if (roles.isEmpty()) {
            roles.add(Role.DEFAULT.getName());
        }
        StringBuilder value = new StringBuilder();
        for (String role : roles) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(role);
        }
        return new AccessControlAttribute(group.getName(), value.toString());
    }
}
