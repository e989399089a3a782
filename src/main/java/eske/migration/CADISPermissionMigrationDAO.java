/*
 * Reads old privilege data over JDBC. It returns the ids of users holding any privilege on a
 * resource whose identifier ends in cadis or cadis/, and, for one user, each privilege as a
 * resource identifier with an Operation. readPrivilegesForUser reads resource and role id pairs
 * through PrivilegeRowMapper, then looks up each resource id's identifier with a separate query.
 * The JdbcTemplate must be set before either read method is used.
 */
package eske.migration;

import eske.model.security.Operation;
import eske.utils.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Utility DAO class for migrating and setting up permissions and group informaion for CADIS users.
 * 
 */
public class CADISPermissionMigrationDAO {

	/**
	 * The LIKE patterns match identifiers ending in cadis or cadis/. distinct keeps each user id
	 * once, even when a user holds several such privileges.
	 */
	private final static String READ_ADMIN_USERS = "select distinct user_id from privileges where resource_id in (select id from resources where identifier like '%cadis' or identifier like '%cadis/')";
	private final static String READ_PRIVILEGES_FOR_USERS = "select resource_id, role_id from privileges where user_id=?";
	private final static String READ_RESOURCE_IDENTIFIER = "select identifier from resources where id=?";
	private volatile JdbcTemplate jdbcTemplate;

	public final void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<Integer> readAdminUsers() {
		return jdbcTemplate.query(READ_ADMIN_USERS, new AdminUserRowMapper());
	}

	private static class AdminUserRowMapper implements RowMapper {

		public AdminUserRowMapper() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet,
		 *      int)
		 */
		public Object mapRow(ResultSet rs, int count) throws SQLException {
			// A NULL user_id reads as 0, per JDBC.
			return rs.getInt("user_id");
		}

	}

	/**
	 * Read all the privileges associated with this user.
	 * 
	 * @param userId
	 *            The id for the user.
	 * @return Pairs consisting of the identifier and Operation on the resource.
	 */
	public List<Pair<String, Operation>> readPrivilegesForUser(Integer userId) {
		Object[] sqlArguments = new Object[] { userId };
		// One row per privilege. A user with none yields an empty list and no further queries.
		List<Pair<Integer, Operation>> resultList = jdbcTemplate
				.query(READ_PRIVILEGES_FOR_USERS, sqlArguments, new PrivilegeRowMapper());

		List<Pair<String, Operation>> returnList = new ArrayList<Pair<String, Operation>>();
		for (Pair<Integer, Operation> permissionPair : resultList) {
			sqlArguments = new Object[] { permissionPair.getKey() };
			// queryForObject expects exactly one identifier row. A resource id with no row or with
			// several makes Spring throw, which ends the whole read.
			String identifier = (String) jdbcTemplate.queryForObject(
					READ_RESOURCE_IDENTIFIER, sqlArguments, String.class);
			returnList.add(new Pair<String, Operation>(identifier,
					permissionPair.getValue()));
		}
		// Order follows the privilege query, with one pair per privilege row; duplicate rows are
		// kept.
		return Collections.unmodifiableList(returnList);
	}

	/**
	 * Private mapper class for mapping the permissions for a user.
	 * 
	 */
	private static class PrivilegeRowMapper implements RowMapper {

		public PrivilegeRowMapper() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet,
		 *      int)
		 */
		public Object mapRow(ResultSet rs, int count) throws SQLException {
			Pair<Integer, Operation> returnPair;
			Operation returnOperation = null;
			// Role ids map to operations as listed: for example, 41 gives WRITE, and both 39 and
			// 40 give READ. Any other id leaves the operation null in the pair.
			switch (rs.getInt("role_id")) {
			case 39:
				returnOperation = Operation.READ;
				break;
			case 40:
				returnOperation = Operation.READ;
				break;
			case 41:
				returnOperation = Operation.WRITE;
				break;
			case 42:
				returnOperation = Operation.EXECUTE;
				break;
			case 43:
				returnOperation = Operation.WRITE;
			}
			returnPair = new Pair<Integer, Operation>(rs.getInt("resource_id"),
					returnOperation);
			return returnPair;
		}

	}
}
