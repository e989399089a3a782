/*
 * Reads users from the source user table: either all rows with status_id 3, or those linked to one
 * role id in the user-role table. The role-specific readers pass their named role ids to
 * readUsers, and readNclUsers joins three such reads. Each row becomes a User with first and last
 * name, password, username, email, and institution as organization. The password comes from the
 * query's DECODE expression, not from a CryptoService.
 */
package eske.migration;

import eske.model.security.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Read users.
 */
public class ESGUserMigrationDAO {
    private static final String READ_ALL_USERS =
            "select first_name,last_name,DECODE(password,'DECODE_KEY_PLACEHOLDER'),user_name,email,institution from user_table where status_id = 3";
    /**
     * The single ? takes the role id, which readUsers binds as an INTEGER.
     */
    private static final String READ_USERS =
            "select first_name,last_name,DECODE(password,'DECODE_KEY_PLACEHOLDER'),user_name,email,institution from user_table inner join user_roles_table on user_table.user_id = user_roles_table.user_id and role_id = ? and status_id = 3";

    private static final int NARCAPP_ROLE_ID = 13;
    private static final int PYNGL_ROLE_ID = 8;
    private static final int NCL_ROLE_ID = 6;
    private static final int NCL_SRC_ROLE_ID = 16;
    private static final int NCL_BIN_ROLE_ID = 15;

    private volatile JdbcTemplate jdbcTemplate;

    /**
     * <b>Required</b>.  The JDBC data source.
     */
    public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public List<User> readPynglUsers() {
        return readUsers(PYNGL_ROLE_ID);
    }

    /**
     * Reads the three role ids in the order NCL, source, binary and appends the lists, so a user
     * holding two of these roles appears twice.
     */
    public List<User> readNclUsers() {
        List<User> list = new LinkedList<User>();
        list.addAll(readUsers(NCL_ROLE_ID));
        list.addAll(readUsers(NCL_SRC_ROLE_ID));
        list.addAll(readUsers(NCL_BIN_ROLE_ID));

        return Collections.unmodifiableList(list);
    }

    /**
     * Find all eSG users.
     */
    public List<User> readAllUsers() {
        final List<User> returnList =
                jdbcTemplate.query(READ_ALL_USERS, new UserRowMapper());

        for (User u : returnList) {
        }

        return Collections.unmodifiableList(returnList);
    }


    public List<User> readNARCCAPUsers() {
        return readUsers(NARCAPP_ROLE_ID);
    }

    /**
     * Returns an unmodifiable list; a role id that no user holds gives an empty list.
     */
    private List<User> readUsers(final int role_id) {
        final List<User> returnList =
                jdbcTemplate.query(READ_USERS, new Object[]{role_id}, new int[] {Types.INTEGER}, new UserRowMapper());

        for (User u : returnList) {
        }

        return Collections.unmodifiableList(returnList);
    }

    private static class UserRowMapper implements RowMapper {

        /**
         * map each row into a user.  Note there may be duplicate users.
         */
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            final User user = new User();
            // Middle name, login type, organization type and country stay unset because the
            // queries do not select them.
            user.setFirstName(rs.getString("first_name"));
            user.setLastName(rs.getString("last_name"));
            // The label must stay identical to the DECODE expression in both queries, because the
            // column is read by that text. A null decoded value is passed on as null.
            user.setPassword(rs.getString("DECODE(password,'DECODE_KEY_PLACEHOLDER')"));
            user.setUserName(rs.getString("user_name"));
            user.setEmail(rs.getString("email"));
            user.setOrganization(rs.getString("institution"));
            return user;
        }
    }
}
