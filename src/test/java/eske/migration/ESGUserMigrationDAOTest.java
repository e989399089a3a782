package eske.migration;

import static org.junit.Assert.assertEquals;

import eske.model.security.User;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * ESGUserMigrationDAO on a stand-in of the legacy ESG user database. That database (MySQL) decrypts
 * passwords with DECODE(password, key) and labels the column with the expression as written, which
 * is how the DAO reads it; SQLite does the same once given a DECODE function, H2 does not.
 */
public class ESGUserMigrationDAOTest {

    private Connection connection;
    private ESGUserMigrationDAO dao;

    @Before
    public void fill() throws SQLException {
        connection = DriverManager.getConnection("jdbc:sqlite::memory:");
        // The stand-in's "encryption" is the reversed text.
        org.sqlite.Function.create(connection, "DECODE", new org.sqlite.Function() {
            protected void xFunc() throws SQLException {
                result(new StringBuilder(value_text(0)).reverse().toString());
            }
        });
        JdbcTemplate jdbc = new JdbcTemplate(new SingleConnectionDataSource(connection, true));
        jdbc.execute("CREATE TABLE user_table (user_id INT, first_name TEXT, last_name TEXT, password TEXT,"
                + " user_name TEXT, email TEXT, institution TEXT, status_id INT)");
        jdbc.execute("CREATE TABLE user_roles_table (user_id INT, role_id INT)");
        jdbc.update("INSERT INTO user_table VALUES (1, 'Ann', 'Archer', '1nna', 'ann', 'ann@mail.example', 'NCAR', 3),"
                + " (2, 'Bob', 'Baker', '2bob', 'bob', 'bob@mail.example', 'UCAR', 3),"
                + " (3, 'Cy', 'Cole', '3yc', 'cy', 'cy@mail.example', 'LBL', 1)");
        // ann holds the NCL and NCL binary roles, bob NARCCAP and PyNGL, cy (status 1) NCL.
        jdbc.update("INSERT INTO user_roles_table VALUES (1, 6), (1, 15), (2, 13), (2, 8), (3, 6)");
        dao = new ESGUserMigrationDAO();
        dao.setJdbcTemplate(jdbc);
    }

    @After
    public void close() throws SQLException {
        connection.close();
    }

    @Test
    public void usersOfStatusThreeAreReadPerRoleWithDecodedPasswords() {
        assertEquals(Arrays.asList("ann Ann Archer ann1 ann@mail.example NCAR", "bob Bob Baker bob2 bob@mail.example UCAR"),
                describe(dao.readAllUsers()));
        // One entry per role held: ann twice.
        assertEquals(Arrays.asList("ann", "ann"), names(dao.readNclUsers()));
        assertEquals(Arrays.asList("bob"), names(dao.readNARCCAPUsers()));
        assertEquals(Arrays.asList("bob"), names(dao.readPynglUsers()));
    }

    private static List<String> describe(List<User> users) {
        List<String> described = new ArrayList<String>();
        for (User user : users) {
            described.add(user.getUserName() + " " + user.getName() + " " + user.getPassword() + " " + user.getEmail()
                    + " " + user.getOrganization());
        }
        return described;
    }

    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<String>();
        for (User user : users) {
            names.add(user.getUserName());
        }
        return names;
    }
}
