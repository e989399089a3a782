/*
 * Reads the groups that are not built in from the source database and turns each into a CDPGroup.
 * readGroups first loads name, description and id for every group except Root, User, Guest and
 * Nobody. It then runs three more queries per group, bound by its integer id: the 'available'
 * property sets visibility, the 'approval' property sets auto-approval, and the group-data join
 * yields each GroupData with its required flag. The returned CDPGroups do not keep the id.
 */
package eske.migration;

import eske.model.security.GroupData;
import eske.model.security.GroupDataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Read groups.
 */
public class CDPGroupMigrationDAO {
    private static final String READ_GROUPS =
            "select * from groups where name != 'Root' and name != 'User'  and name != 'Guest'  and name != 'Nobody'";
    /**
     * Only the first value row is used, and a group with no such property counts as not visible.
     */
    private static final String READ_GROUP_AVAILABLE =
            "select group_property_values.value from group_property_names inner join group_property_values on group_property_names.id = group_property_values.group_property_names_id and group_property_names.group_id = ? and group_property_names.name = 'available'";
    /**
     * Likewise, a group with no approval row gets no auto-approval.
     */
    private static final String READ_GROUP_AUTOMATIC =
            "select group_property_values.value from group_property_names inner join group_property_values on group_property_names.id = group_property_values.group_property_names_id and group_property_names.group_id = ? and group_property_names.name = 'approval'";
    private static final String READ_GROUP_DATA =
            "select group_data.name, group_data.description, group_group_data.required from group_group_data inner join group_data on group_group_data.group_data_id = group_data.id and group_group_data.group_id = ?";
    
    private volatile JdbcTemplate jdbcTemplate;
    
    /**
     * <b>Required</b>.  The JDBC data source.
     */
    public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    /**
     * Find all eSG cdp groups.
     */
    public List<CDPGroup> readGroups() {
        // Each group costs three more queries below, so ten groups mean thirty-one queries in all.
        final List<MyGroup> grps = jdbcTemplate.query(READ_GROUPS, new GroupRowMapper());
        for(MyGroup group : grps) {
        }
        
        final List<CDPGroup> groups = new LinkedList<CDPGroup>();
        for(MyGroup g : grps) {
            final List<String> available = jdbcTemplate.query(READ_GROUP_AVAILABLE, new Object[]{g.id}, new int[]{Types.INTEGER}, new ValueRowMapper());
            final List<String> automatic = jdbcTemplate.query(READ_GROUP_AUTOMATIC, new Object[]{g.id}, new int[]{Types.INTEGER}, new ValueRowMapper());
            // For example available 'YES' and approval 'manual' give visible true and autoApproval
            // false.
            final CDPGroup myGroup = new CDPGroup(g.name, g.description, isVisible(available.size() > 0 ? available.get(0) : null), isAutoApproval(automatic.size() > 0 ? automatic.get(0) : null));
            final List<MyGroupData> groupDataList = jdbcTemplate.query(READ_GROUP_DATA, new Object[]{g.id}, new int[]{Types.INTEGER}, new GroupDataRowMapper());
            // Keyed by GroupData, so if two rows give GroupData that compare equal, only the later
            // row's required flag is kept.
            final Map<GroupData, Boolean> groupDataMap = new HashMap<GroupData, Boolean>();
            
            for(MyGroupData myGroupData :  groupDataList) {
                groupDataMap.put(myGroupData.groupData, myGroupData.required);
            }
            myGroup.setGroupDataMap(groupDataMap);
            
            groups.add(myGroup);
        }
        
        // Returned read-only, in the order the first query returned the groups.
        return Collections.unmodifiableList(groups);
    }
    
    private static class GroupRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            return new MyGroup(rs.getString("name"), rs.getString("description"), rs.getInt("id"));
        }
    }
    
    private static class ValueRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int count) throws SQLException {

            //there should be only one
            return rs.getString("value");
        }
    }
    
    /**
     * A description containing '@' is treated as a mailing-list address and also stored as the
     * URI. Anything else, including a null description, becomes short text.
     */
    private static final class GroupDataRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            String name = rs.getString("name");
            String desc = rs.getString("description");
            // getBoolean turns a SQL null into false, so a missing required value means optional.
            boolean required = rs.getBoolean("required");
            if (desc != null && desc.contains("@")) {
                GroupData gd = new GroupData(name, desc, GroupDataType.MAILING_LIST);
                gd.setUri(desc);
                return new MyGroupData(gd, required);
            }
            
            return new MyGroupData(new GroupData(name, desc, GroupDataType.SHORT_TEXT), required);
        }
    }
    
    /**
     * Pairs a GroupData with its required flag so that readGroups can fill the map from one row
     * list.
     */
    private static class MyGroupData {
        private final GroupData groupData;
        private final boolean required;

        private MyGroupData(GroupData groupData, boolean required) {
            this.groupData = groupData;
            this.required = required;
        }
    }
    
    private static final class MyGroup {
        private final String name;
        private final String description;
        private final int id;
        
        private MyGroup(String name, String description, int id) {
            this.name = name;
            this.description = description;
            this.id = id;
        }
        
        @Override
        public String toString() {
            return new StringBuilder().append("Name ").append(name).append(" description ").append(description).append(" id ").append(id).toString();
        }
    }
    
    /**
     * Case-insensitive: 'yes' and 'Yes' give true, and any other value or null gives false.
     */
    private static boolean isVisible(final String available) {
        if (available == null) return false;
        return "yes".equalsIgnoreCase(available);
    }
    
    /**
     * Same rule with 'automatic': for example 'AUTOMATIC' gives true and 'manual' gives false.
     */
    private static boolean isAutoApproval(final String autoApproval) {
        if (autoApproval == null) return false;
        return "automatic".equalsIgnoreCase(autoApproval);
    }
}
