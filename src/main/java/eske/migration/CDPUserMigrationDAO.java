/*
 * Reads every row of the source users table and turns each into a User, decrypting the stored
 * password with the injected CryptoService. Both the JdbcTemplate and the CryptoService must be
 * set through their setters before readAllUsers runs. Unlike the CADIS reader, it neither filters
 * by group nor keeps the row id.
 */
package eske.migration;

import eske.model.security.User;
import eske.service.security.api.CryptoService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Read users.
 */
public class CDPUserMigrationDAO {
    private static final String READ_ALL_USERS =
            "select * from users";

    private volatile JdbcTemplate jdbcTemplate;

    private volatile CryptoService cryptoService;

    /**
     * <b>Required</b>.  The JDBC data source.
     */
    public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Find all eSG users.
     */
    public List<User> readAllUsers() {
        // The whole table is loaded into one list in memory, which is returned read-only.
        final List<User> returnList =
                jdbcTemplate.query(READ_ALL_USERS, new UserRowMapper(cryptoService));

        for (User u : returnList) {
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
         * map each row into a user.  Note there may be duplicate users.
         */
        public Object mapRow(ResultSet rs, int count) throws SQLException {
            final User user = new User();
            user.setFirstName(rs.getString("firstname"));
            user.setMiddleName(rs.getString("middlename"));
            user.setLastName(rs.getString("lastname"));
            user.setEmail(rs.getString("email"));
            user.setUserName(rs.getString("username"));
            // decrypt runs only for non-null passwords, so a null column gives a user with a null
            // password and never reaches the CryptoService.
            if (rs.getString("password") != null) {
                user.setPassword(cryptoService.decrypt(rs.getString("password")));
            } else {
                user.setPassword(null);
            }
            user.setLoginType(rs.getString("logintype"));
            user.setOrganization(rs.getString("organization"));
            user.setOrganizationType(rs.getString("organization_type"));
            user.setCountry(rs.getString("country"));
            return user;
        }
    }
}
