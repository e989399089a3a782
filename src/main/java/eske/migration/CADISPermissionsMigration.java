/*
 * Grants migrated users their old rights in the new system. Static initializers first read a
 * properties file for the access point prefix, then build the Spring context and fetch the shared
 * beans: the account service, the dataset and data access repositories, the factories and the
 * transaction manager. main loads every old user, merges them by email into MyUser entries that
 * carry group names, and passes the map to insertPermissions. Inside one transaction, that method
 * makes admin users admins of the Root group and members of their groups. For every other user it
 * turns each old privilege into a dataset permission, adding a file access point for path-style
 * keys.
 */
package eske.migration;

import edu.emory.mathcs.backport.java.util.Arrays;

import eske.dao.metadata.api.DataAccessRepository;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.model.GatewayImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.dataaccess.builder.DataAccessCapabilityBuilder;
import eske.model.metadata.dataaccess.builder.impl.DataAccessCapabilityBuilderImpl;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.DatasetAccessPointFactory;
import eske.model.security.Group;
import eske.model.security.Membership;
import eske.model.security.Operation;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.security.api.AccountService;
import eske.utils.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * Migrate existing CADIS users to the new CADIS as a Portal structure.
 * 
 */
public class CADISPermissionsMigration extends AbstractTransactionalService {

	private static final Properties properties = new Properties();
	private static final Log LOG = LogFactory.getLog(CADISPermissionsMigration.class);
	/**
	 * Put in front of an old resource key to form an access point path: the setting
	 * eske.cadis.directory.prefix, "/datazone/esg-cdp" by default. For example, key "/a/b" gives
	 * "/datazone/esg-cdp/a/b".
	 */
	private static final String CADIS_DIRECTORY_PREFIX;

	static {
		// A failed load only logs, leaving the properties empty so the prefix falls back to the
		// system property or the default. Once the stream is opened, it is closed in every case.
		InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("eske/applications/gateway/cadis/application.properties");
		try {
			properties.load(is);
		} catch (IOException e) {
			LOG.error("Trouble loading properties.", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LOG.error("Trouble closing properties.", e);
				}
			}
		}
		// A JVM system property wins over the file's value, which in turn wins over the built-in
		// default.
		CADIS_DIRECTORY_PREFIX = System.getProperty("eske.cadis.directory.prefix",
				properties.getProperty("eske.cadis.directory.prefix", "/datazone/esg-cdp"));
	}

	private static final BeanFactory factory;
	private static final AccountService accountService;
	private static final GatewayImpl gateway;
	private static final DatasetRepository datasetRepository;
	private static final PlatformTransactionManager transactionTemplate;
	private static final DataAccessRepository dataAccessRepository;
	private static final DataAccessCapabilityFactory dataAccessCapabilityFactory;
	private static final DatasetAccessPointFactory datasetAccessPointFactory;
	/**
	 * Built per instance from the static repository and factory, which the static block has
	 * already set by the time any constructor runs.
	 */
	private DataAccessCapabilityBuilder dataAccessCapabilityBuilder = new DataAccessCapabilityBuilderImpl(
			dataAccessRepository, dataAccessCapabilityFactory, false);

	static {
		// The context is built once, at class load. If building it fails, class initialization
		// fails and main never runs.
		factory = new ClassPathXmlApplicationContext(new String[] { "eske/migration/applicationContext.xml",
				"eske/applications/gateway/application-context-main.xml" });
		accountService = (AccountService) factory.getBean("accountService");
		gateway = (GatewayImpl) factory.getBean("gateway");
		datasetRepository = (DatasetRepository) factory.getBean("hibernateDatasetRepositoryImpl");
		transactionTemplate = (PlatformTransactionManager) factory.getBean("transactionManager");
		dataAccessRepository = (DataAccessRepository) factory.getBean("hibernateDataAccessRepositoryImpl");
		dataAccessCapabilityFactory = (DataAccessCapabilityFactory) factory.getBean("dataAccessCapabilityFactory");
		datasetAccessPointFactory = (DatasetAccessPointFactory) factory.getBean("datasetAccessPointFactory");
	}

	public static void main(String... args) {
		// readAllUsers gives pairs of old user id and User. The id is kept as the user identifier
		// for the admin check and the privilege lookups.
		CADISUserMigrationDAO cadisDao = (CADISUserMigrationDAO) factory.getBean("cadisUserMigrationDAO");
		Map<String, MyUser> userInsertionMap = new HashMap<String, MyUser>();
		// PROPAGATION_REQUIRED makes the default template open one transaction, since none is
		// open. So either all users are migrated or, on a runtime exception, none are.
		CADISPermissionsMigration migration = new CADISPermissionsMigration(transactionTemplate,
				"PROPAGATION_REQUIRED");
		migration.addUsersToInsertionMap(cadisDao.readAllUsers(), userInsertionMap, "CADIS");
		migration.insertPermissions(userInsertionMap);
	}

	/**
	 * Constructs a <code>CADISPermissionsMigration</code> with the given
	 * <code>transactionManager</code> and
	 * <code>defaultPropagationName</code>.
	 * 
	 * @param transactionManager
	 *            The transaction manager used to coordinate thread bound transactions.
	 * @param defaultPropagationName
	 *            The name of the default behavior for transaction propagation.
	 */
	public CADISPermissionsMigration(PlatformTransactionManager transactionManager, String defaultPropagationName) {
		super(transactionManager, defaultPropagationName);
	}

	/**
	 * Users are keyed by email. The first User and id seen for an address are kept, and later
	 * users with that address only add the role to its group set. Since MyUser already starts with
	 * CADIS, passing CADIS adds nothing new. A null email is a valid HashMap key, so all users
	 * without an email share one entry.
	 */
	private void addUsersToInsertionMap(List<Pair<Integer, User>> users, Map<String, MyUser> userMap, String role) {
		for (Pair<Integer, User> user : users) {
			String email = user.getValue().getEmail();
			MyUser u = null;
			if (userMap.get(email) != null) {
				u = userMap.get(email);
				u.addGroup(role);
			} else {
				u = new MyUser(user.getValue(), user.getKey());
				u.addGroup(role);
				userMap.put(email, u);
			}
		}
	}

	private void insertPermissions(final Map<String, MyUser> userMap) {
		this.getDefaultTransactionTemplate().execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				for (Map.Entry<String, MyUser> entry : userMap.entrySet()) {
					CADISPermissionMigrationDAO cadisDao = (CADISPermissionMigrationDAO) factory
							.getBean("cadisPermissionMigrationDAO");
					// adminUsers holds old user ids, which are compared below with the identifier
					// kept in MyUser.
					List<Integer> adminUsers = cadisDao.readAdminUsers();
					MyUser user = entry.getValue();
					// The principal is matched by user name on this gateway, not by email.
					User principal = accountService.getUserByUsernameAndGateway(user.getUser().getUserName(), gateway);
					if (principal == null) {
						// No matching user in the current system; nothing to migrate.
					} else {
						// See if the user is an admin on any resources, with one
						// user always excluded and one always included.
						if ((adminUsers.contains(user.getUserIdentifier()) && !principal.getName().equals("Alex Sample"))
								|| principal.getName().equals("Jordan Example")) {
							// Admins get an ADMIN membership in Root, both added to the
							// principal's memberships directly and enrolled through the account
							// service. They are then joined to each of their groups with that
							// group's default roles. Privileges are not read for them.
							Group rootGroup = accountService.getGroup("Root");
							principal.getMemberships().add(new Membership(principal, rootGroup, Role.ADMIN, Status.VALID));
							Role[] roleArray = { Role.ADMIN };
							Set<Role> roles = new HashSet<Role>(Arrays.asList(roleArray));
							accountService.enrollUserInGroup(principal, rootGroup, roles, Status.VALID);

							for (String groupString : user.getGroups()) {
								Group group = accountService.getGroup(groupString);
								// Group names with no stored group are skipped.
								if (group != null) {
									roles = group.getDefaultRoles();
									accountService.enrollUserInGroup(principal, group, roles, Status.VALID);
								}
							}
						} else {
							List<Pair<String, Operation>> privileges = cadisDao.readPrivilegesForUser(user
									.getUserIdentifier());
							PersistentIdentifier persistentId;
							for (Pair<String, Operation> privilege : privileges) {
								// A key that already contains the cadis identifier form is looked
								// up as it is. Any other key is treated as a path and converted,
								// so "/a/b" becomes "org.nsf.aon.a.b".
								boolean isIdentifier = privilege.getKey().contains("org.nsf.aon.cadis");
								persistentId=null;
								String idFromCDP = privilege.getKey();
								if (!isIdentifier) {
									StringBuilder identifierBuilder = new StringBuilder("org.nsf.aon");
									idFromCDP = identifierBuilder.append(privilege.getKey().replace('/','.')).toString();
									persistentId = new PersistentIdentifierCriteriaImpl(IdentifierType.ID,idFromCDP);
								} else {
									persistentId = new PersistentIdentifierCriteriaImpl(IdentifierType.ID, idFromCDP);
								}
								// The privilege is dropped, with a log line, when no dataset has
								// that identifier.
								Dataset dataset = datasetRepository.findBy(persistentId);
								if (dataset == null) {
									LOG.info("Dataset: " + idFromCDP + " does not exist in the database.  No permissions will be added.");
								} else {
									// Identifier keys only add the permission and enrollments.
									// Path keys also need a file access point for the path.
									if (isIdentifier) {
										LOG.info("Adding " + privilege.getValue() + " permission for "
												+ user.getUser().getName() + " on dataset " + privilege.getKey());
										((DatasetImpl) dataset).addPermission(principal, privilege.getValue());
										for (String group : user.getGroups()) {
											Group g = accountService.getGroup(group);
											if (g != null) {
												Set<Role> roles = g.getDefaultRoles();
												accountService.enrollUserInGroup(principal, g, roles, Status.VALID);
											}
										}
										// The dataset is stored once per privilege, so a dataset
										// named by several privileges of the same user is saved
										// several times.
										datasetRepository.storeDataset(dataset);
									} else {
										// If the builder returns null, the path privilege is
										// skipped without a log line.
										DataAccessCapability fileCapability = dataAccessCapabilityBuilder.build("file",
												URI.create("file:///"), "File", null);
										if (fileCapability != null) {
											boolean hasDirectoryPath = false;
											// The path that is compared and attached is the raw
											// key under the prefix, not the dotted identifier used
											// for the lookup.
											StringBuilder builder = new StringBuilder(CADIS_DIRECTORY_PREFIX);
											String directoryPath = builder.append(privilege.getKey()).toString();
											// Every access point is checked, with no early exit,
											// comparing the string form of its path exactly
											// against the built path.
											for (Iterator<?> it = dataset.getAccessPoints().iterator(); it.hasNext();) {
												DatasetAccessPoint accessPoint = (DatasetAccessPoint) it.next();
												// Dataset already has the directory, just skip it.
												LOG.info("Comparing: " + accessPoint.getPath().toString() + " to: " + directoryPath);
												if (accessPoint.getPath().toString().equals(directoryPath)) {
													LOG.info("Dataset already has access point for path: " + directoryPath);
													hasDirectoryPath = true;
												}
											}
											// The access point, permission, enrollment and store
											// all happen only when no access point has the path
											// yet. A dataset that already has the path gets none
											// of them for this privilege.
											if (hasDirectoryPath == false) {
												LOG.info("Adding " + privilege.getValue() + " write directory for dataset " + idFromCDP);
												// Set the URI to the prefix and directory path.
												LOG.info("Access point path: " + directoryPath);
												// URI.create throws IllegalArgumentException for a
												// path with characters not allowed in a URI, such as
												// a space. That exception ends the whole
												// transaction.
												dataset.attachDatasetAccessPoint(datasetAccessPointFactory
														.createDatasetAccessPoint(dataset, fileCapability,
																URI.create(directoryPath), null, null));
												((DatasetImpl) dataset).addPermission(principal, privilege.getValue());
												for (String group : user.getGroups()) {
													Group g = accountService.getGroup(group);
													if (g != null) {
														Set<Role> roles = g.getDefaultRoles();
														accountService.enrollUserInGroup(principal, g, roles, Status.VALID);
													}
												}
												datasetRepository.storeDataset(dataset);
											}
										}
									}
								}
							}
						}
					}
				}
				return null;
			}
		});
	}

	/**
	 * Carries one merged user: the first User and old id seen for an email, plus the set of group
	 * names, which always holds CADIS.
	 */
	private final static class MyUser {
		private Integer userIdentifier;
		private User user;
		private Set<String> groups = new HashSet<String>();

		public MyUser(User user, Integer userIdentifier) {
			super();
			this.user = user;
			this.userIdentifier = userIdentifier;
			groups.add("CADIS");
		}

		/**
		 * Takes a group name; the set ignores a name it already holds.
		 */
		public void addGroup(String role) {
			groups.add(role);
		}

		public User getUser() {
			return user;
		}

		/**
		 * Callers get a read-only view, so group names change only through addGroup.
		 */
		public Set<String> getGroups() {
			return Collections.unmodifiableSet(groups);
		}

		public Integer getUserIdentifier() {
			return userIdentifier;
		}

		public void setUserIdentifier(Integer userIdentifier) {
			this.userIdentifier = userIdentifier;
		}

	}
}
