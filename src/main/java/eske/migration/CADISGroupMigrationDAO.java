/*
 * Loads the groups named CADIS from the old database with plain JDBC and turns each one into a
 * CDPGroup. A CDPGroup holds the name, description, visibility, auto-approval and a map of group
 * data to its required flag. readGroups first reads the group rows, then runs three more queries
 * for each group id: the 'available' property, the 'approval' property and the joined group data
 * rows. Private row mappers turn result rows into small holder objects, and two static helpers
 * turn the property strings into booleans. The JdbcTemplate must be injected through the setter
 * before readGroups is called.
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
 * Utility DAO class for CADIS Group migration
 * 
 */
public class CADISGroupMigrationDAO {

    /**
     * Only rows whose name is exactly CADIS are read, so only groups with that name are migrated
     * through this DAO.
     */
    private final static String READ_GROUPS = "select * from groups where name='CADIS'";

    /**
     * The parameter is the numeric group id. Each row carries one value of that group's
     * 'available' property.
     */
    private final static String READ_GROUP_AVAILABLE = "select group_property_values.value from group_property_names "
            + "inner join group_property_values "
            + "on group_property_names.id = group_property_values.group_property_names_id "
            + "and group_property_names.group_id = ? " + "and group_property_names.name = 'available'";

    private final static String READ_GROUP_AUTOMATIC = "select group_property_values.value from group_property_names "
            + "inner join group_property_values "
            + "on group_property_names.id = group_property_values.group_property_names_id "
            + "and group_property_names.group_id = ? " + "and group_property_names.name = 'approval'";

    /**
     * Pairs each data item linked to the group with the link's required flag. A group with no
     * links yields no rows and an empty map.
     */
    private final static String READ_GROUP_DATA = "select group_data.name, group_data.description, group_group_data.required from group_group_data "
            + "inner join group_data " + "on group_group_data.group_data_id = group_data.id "
            + "and group_group_data.group_id = ?";

    private volatile JdbcTemplate jdbcTemplate;

    
    public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate=jdbcTemplate;
    }
    
    /**
     * Runs one query for the groups plus three per group, so N groups cost 3N + 1 queries; for
     * example, two groups take seven. The returned list keeps the order of the first query and
     * cannot be modified by callers.
     */
    public List<CDPGroup> readGroups() {
        List<MyGroup> grps = jdbcTemplate.query(READ_GROUPS, new GroupRowMapper());
        
        for (MyGroup group : grps) {
        }

        List<CDPGroup> groups = new LinkedList<CDPGroup>();
        for (MyGroup g : grps) {
            List<String> available = jdbcTemplate.query(READ_GROUP_AVAILABLE, new Object[] { g.id }, new int[] { Types.INTEGER },
                    new ValueRowMapper());

            List<String> automatic = jdbcTemplate.query(READ_GROUP_AUTOMATIC, new Object[] { g.id }, new int[] { Types.INTEGER },
                    new ValueRowMapper());

            // Only the first property value counts, and a missing property reads as false. For
            // example, values ["Yes", "no"] make the group visible.
            CDPGroup myGroup = new CDPGroup(g.name, g.description, isVisible(available.size() > 0 ? available.get(0) : null), isAutoApproval(automatic.size() > 0 ? automatic.get(0) : null));
            
            List<MyGroupData> groupDataList = jdbcTemplate.query(READ_GROUP_DATA, new Object[] { g.id }, new int[] { Types.INTEGER },
                    new GroupDataRowMapper());
            Map<GroupData, Boolean> groupDataMap = new HashMap<GroupData, Boolean>();
            for (MyGroupData myGroupData : groupDataList) {
                // Put into a HashMap, a GroupData equal to one already present replaces that
                // entry's required flag.
                groupDataMap.put(myGroupData.groupData, myGroupData.required);
            }
            myGroup.setGroupDataMap(groupDataMap);
            
            groups.add(myGroup);
        }
        return Collections.unmodifiableList(groups);
    }

    private static class GroupRowMapper implements RowMapper {

        public Object mapRow(ResultSet rs, int count) throws SQLException {
            // getInt returns 0 for a NULL id, per JDBC.
            return new MyGroup(rs.getString("name"), rs.getString("description"), rs.getInt("id"));
        }
    }

    private static class ValueRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            return rs.getString("value");
        }
    }

    private final static class GroupDataRowMapper implements RowMapper {

        public Object mapRow(ResultSet rs, int count) throws SQLException {
            String name = rs.getString("name");
            String desc = rs.getString("description");
            // A NULL required column reads as false, per JDBC.
            boolean required = rs.getBoolean("required");

            // A description containing an @ is taken as a mailing address: the item becomes a
            // mailing list whose URI is the whole description, for example "list@host". Anything
            // else, including a NULL description, becomes short text.
            if (desc != null && desc.contains("@")) {
                GroupData gd = new GroupData(name, desc, GroupDataType.MAILING_LIST);
                gd.setUri(desc);
                return new MyGroupData(gd, required);
            }
            return new MyGroupData(new GroupData(name, desc, GroupDataType.SHORT_TEXT), required);
        }

    }

    /**
     * Pairs a mapped GroupData with its required flag until readGroups moves the pair into the
     * group's map.
     */
    private static class MyGroupData {
        private final GroupData groupData;
        private final boolean required;

        private MyGroupData(GroupData groupData, boolean required) {
            this.groupData = groupData;
            this.required = required;
        }
    }

    /**
     * Holds one old group row; id is used only as the parameter of the per-group queries.
     */
    private final static class MyGroup {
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
            return new StringBuilder("Name ").append(name).append(" description ").append(description).append(" id ").append(
                    id).toString();
        }
    }

    /**
     * True only for "yes" in any letter case, so "YES" gives true, while "no", "1" or null give
     * false.
     */
    private static boolean isVisible(String available) {
        if (available == null) {
            return false;
        }
        return "yes".equalsIgnoreCase(available);
    }

    /**
     * True only for "automatic" in any letter case. Any other text, or a missing value, means
     * approval is not automatic.
     */
    private static boolean isAutoApproval(String autoApproval) {
        if (autoApproval == null) {
            return false;
        }
        return "automatic".equalsIgnoreCase(autoApproval);
    }
}
