/*
 * Declares persistence for groups and group data. Each can be stored or deleted, loaded by UUID,
 * found by name, or listed; groups can also be listed by gateway or by group data.
 */
package eske.dao.security.api;

import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.GroupData;
import java.util.List;
import org.safehaus.uuid.UUID;

/**
 * Stores, finds and deletes groups and group data.
 */
public interface GroupDAO {

    void storeGroup(Group group);

    Group getGroup(UUID identifier);

    GroupData getGroupData(UUID ididentifier);

    Group findGroupByName(String groupName);

    List<Group> findGroupsByGroupData(GroupData groupData);

    GroupData findGroupDataByName(String groupDataName);

    List<Group> findGroups();

    /**
     * Narrows findGroups to the groups of one gateway.
     */
    List<Group> findGroupsByGateway(GatewayImpl gateway);

    List<GroupData> findGroupData();

    void deleteGroup(Group group);

    void storeGroupData(GroupData groupData);

    void deleteGroupData(GroupData groupData);
}

