/*
 * Reads each user that holds a permission in the CADIS group with one JDBC query, and turns each
 * row into a pair of its source id and a filled-in User. Spring injects the JdbcTemplate and the
 * CryptoService through the setters. Both must be set before readAllUsers runs, because the row
 * mapper decrypts stored passwords.
 */
package eske.migration;

import eske.model.security.User;
import eske.service.security.api.CryptoService;
import eske.utils.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Read users.
 */
public class CADISUserMigrationDAO {
    /**
     * The innermost subquery is compared with '=', so it must return at most one group named
     * CADIS.
     */
    private static final String READ_ALL_USERS =
            "select * from users where id in (select user_id from permissions where group_id=(select id from groups where name='CADIS'))";

    /**
     * Given to users whose password column is null, so each returned user has a password.
     */
    private static final String DEFAULT_PASSWORD = "changeMe";

    private volatile JdbcTemplate jdbcTemplate;

    private volatile CryptoService cryptoService;

    /**
     * <b>Required</b>.  The JDBC data source.
     */
    public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Find all users of the CADIS group.
     */
    public List<Pair<Integer, User>> readAllUsers() {
        final List<Pair<Integer, User>> returnList =
                jdbcTemplate.query(READ_ALL_USERS, new UserRowMapper(cryptoService));

        for (Pair u : returnList) {
        }

        return Collections.unmodifiableList(returnList);
    }

    public void setCryptoService(CryptoService cryptoService) {
        this.cryptoService = cryptoService;
    }

    private static class UserRowMapper implements RowMapper {
        private final CryptoService cryptoService;

        public UserRowMapper(CryptoService cryptoService) {
            this.cryptoService = cryptoService;
        }

        /**
         * map each row into a user id and user.  Note there may be duplicate users.
         */
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            // Other null columns pass through as nulls; for example a row with id 7 and a null
            // password yields a Pair of 7 and a user whose password is changeMe.
            final User user = new User();
            user.setFirstName(rs.getString("firstname"));
            user.setMiddleName(rs.getString("middlename"));
            user.setLastName(rs.getString("lastname"));
            user.setEmail(rs.getString("email"));
            user.setUserName(rs.getString("username"));
            if (rs.getString("password") != null) {
                user.setPassword(cryptoService.decrypt(rs.getString("password")));
            } else {
                user.setPassword(DEFAULT_PASSWORD);
            }
            user.setLoginType(rs.getString("logintype"));
            user.setOrganization(rs.getString("organization"));
            user.setOrganizationType(rs.getString("organization_type"));
            user.setCountry(rs.getString("country"));

            return new Pair<Integer, User>(rs.getInt("id"), user);
        }
    }
}
