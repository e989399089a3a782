package eske.metadata.harvest.thredds;

import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.PublishingOperationException;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.complete.thredds.PublishingOperationImpl;
import eske.metadata.complete.thredds.PublishingTaskFactory;
import eske.metadata.complete.thredds.SynchronousPublishingOperationImpl;
import eske.model.GatewayImpl;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.security.GuestUser;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.publishing.api.DatasetDoesntExistException;
import eske.service.publishing.api.PublishingService;
import eske.service.security.api.AccountService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * Publishing by names: the THREDDS catalog publishing and the dataset state changes of the
 * publishing service, with users, groups, permissions and datasets given by their names and
 * persistent identifiers, for the command line, the web forms and remote clients. Each call starts
 * one publishing operation and returns its key, under which the publishing operation execution
 * service holds the operation.
 * <ul>
 * <li>No user name (or "guest", when no stored user has it) means the guest; an unknown user name,
 * parent dataset, dataset to delete or permission name is an IllegalArgumentException (a
 * DatasetDoesntExistException for the dataset, thrown before any operation starts).</li>
 * <li>A group name that names no group publishes without that permission (logged).</li>
 * <li>A catalog URI without a scheme is a file path, relative to the working directory (or to the
 * command file it is written in).</li>
 * <li>When no publishing task can be made for a catalog (it cannot be read, or is invalid), the
 * returned operation is a completed, failed one that reports why.</li>
 * </ul>
 */
public class RemotePublishingWrapper {

	private static final Log LOG = LogFactory.getLog(RemotePublishingWrapper.class);

	private final PublishingService publishingService;
	private final PublishingTaskFactory publishingTaskFactory;
	private final AccountService accountService;
	private final IdentifierService identifierService;
	private final GatewayImpl gateway;

	public RemotePublishingWrapper(PublishingService publishingService, PublishingTaskFactory publishingTaskFactory,
			AccountService accountService, IdentifierService identifierService, GatewayImpl gateway) {
		Assert.notNull(publishingService, "A publishing service is required");
		Assert.notNull(publishingTaskFactory, "A publishing task factory is required");
		this.publishingService = publishingService;
		this.publishingTaskFactory = publishingTaskFactory;
		this.accountService = accountService;
		this.identifierService = identifierService;
		this.gateway = gateway;
	}

	/**
	 * Publishes a catalog under the gateway.
	 */
	public String publishThreddsCatalogWithPermission(String catalogURI, String username, String groupName,
			String permissionName) throws URISyntaxException {
		return publishCatalog(toCatalogURI(catalogURI, null), getUser(username), gateway, groupName, permissionName);
	}

	/**
	 * Publishes a catalog under the dataset with the persistent identifier parentIdentifier.
	 */
	public String publishThreddsCatalogFromDatasetWithPermission(String catalogURI, String username,
			String parentIdentifier, String groupName, String permissionName) throws URISyntaxException {
		return publishCatalog(toCatalogURI(catalogURI, null), getUser(username), getDataset(parentIdentifier),
				groupName, permissionName);
	}

	/**
	 * As the guest.
	 */
	public String publishThreddsCatalogFromDatasetWithPermission(String catalogURI, String parentIdentifier,
			String groupName, String permissionName) throws URISyntaxException {
		return publishThreddsCatalogFromDatasetWithPermission(catalogURI, null, parentIdentifier, groupName,
				permissionName);
	}

	/**
	 * Without a permission.
	 */
	public String publishThreddsCatalogFromDataset(String catalogURI, User user, String parentIdentifier)
			throws URISyntaxException {
		return publishCatalog(toCatalogURI(catalogURI, null), user == null ? GuestUser.getInstance() : user,
				getDataset(parentIdentifier), null, null);
	}

	/**
	 * Runs each command of a command file as the user: one command a line, as on the command line
	 * of eske.main.metadata.ThreddsPublishingMain (-perm group permission, -version, -d; values may
	 * be in double quotes). Empty lines and lines starting with '#' are skipped.
	 * 
	 * @return the keys of the operations, in the order of the commands
	 * @throws IllegalArgumentException for a line that is no command, naming the line
	 */
	public List<String> publishThreddsCommandFile(String commandFile, String username) throws IOException,
			URISyntaxException {
		File file = new File(commandFile);
		URI base = file.getAbsoluteFile().toURI();
		User user = getUser(username);
		List<String> keys = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				keys.add(runCommand(tokens(line), user, base, commandFile + ":" + lineNumber));
			}
		} finally {
			reader.close();
		}
		return keys;
	}

	private String runCommand(List<String> command, User user, URI base, String where) throws URISyntaxException {
		String groupName = null;
		String permissionName = null;
		int perm = command.indexOf("-perm");
		if (perm >= 0 && command.size() > perm + 2) {
			groupName = command.get(perm + 1);
			permissionName = command.get(perm + 2);
			command.subList(perm, perm + 3).clear();
		}
		if (command.size() == 1) {
			return publishCatalog(toCatalogURI(command.get(0), base), user, gateway, groupName, permissionName);
		} else if (command.size() == 2 && command.get(0).equals("-d")) {
			return deleteDataset(user, command.get(1));
		} else if (command.size() == 3 && command.get(0).equals("-version")) {
			return publishCatalog(toCatalogURI(command.get(2), base), user, getDataset(command.get(1)), groupName,
					permissionName);
		} else if (command.size() == 2 && !command.get(0).startsWith("-")) {
			return publishCatalog(toCatalogURI(command.get(1), base), user, getDataset(command.get(0)), groupName,
					permissionName);
		}
		throw new IllegalArgumentException("Not a publishing command (" + where + "): " + command);
	}

	private static List<String> tokens(String line) {
		List<String> tokens = new ArrayList<String>();
		for (String token : Arrays.asList(line.split("\\s+"))) {
			if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
				token = token.substring(1, token.length() - 1);
			}
			tokens.add(token);
		}
		return tokens;
	}

	public String publishDataset(String identifier) {
		return publishingService.publishDataset(GuestUser.getInstance(), identifier);
	}

	public String retractDataset(String identifier) {
		return retractDataset(GuestUser.getInstance(), identifier);
	}

	public String retractDataset(User user, String identifier) {
		return publishingService.retractDataset(user, identifier);
	}

	/**
	 * Deletes the dataset with its nested datasets and files.
	 */
	public String deleteDataset(String identifier) {
		return deleteDataset(GuestUser.getInstance(), identifier);
	}

	public String deleteDataset(User user, String identifier) {
		getDataset(identifier);
		return publishingService.deleteDataset(user, identifier);
	}

	private String publishCatalog(URI catalogURI, User user, DatasetContainer parent, String groupName,
			String permissionName) {
		Principal principal = getGroup(groupName);
		Operation operation = getOperation(permissionName);
		PublishingOperationExectionService executionService = publishingService.getPublishingOperationExecutionService();
		PublishingOperation publishing = new PublishingOperationImpl(catalogURI, user,
				PublishingOperationType.CREATE_DATASET, parent, OverwriteMode.ALWAYS_UPDATE, principal, operation,
				publishingTaskFactory);
		if (publishing.getTasks().isEmpty()) {
			// the operation has recorded why; an operation without tasks cannot be run
			PublishingOperation failed = new SynchronousPublishingOperationImpl(user,
					PublishingOperationType.CREATE_DATASET, publishing.getTaskResultsAsString(),
					new PublishingOperationException("Nothing could be published from THREDDS catalog " + catalogURI));
			executionService.execute(failed);
			return failed.getKey();
		}
		executionService.execute(publishing);
		return publishing.getKey();
	}

	/**
	 * A text without a scheme is a file path, resolved against base (the working directory when
	 * null).
	 */
	private static URI toCatalogURI(String text, URI base) throws URISyntaxException {
		Assert.hasText(text, "A THREDDS catalog URI is required");
		URI uri = new URI(text.trim());
		if (uri.getScheme() != null) {
			return uri;
		}
		if (base == null) {
			return new File(uri.getPath()).getAbsoluteFile().toURI();
		}
		return base.resolve(uri);
	}

	private User getUser(String username) {
		if (username == null) {
			return GuestUser.getInstance();
		}
		User user = accountService.getUserByUsernameAndGateway(username, gateway);
		if (user == null && GuestUser.GUEST_USERNAME.equals(username)) {
			user = GuestUser.getInstance();
		}
		if (user == null) {
			throw new IllegalArgumentException("No user named " + username);
		}
		return user;
	}

	private DatasetImpl getDataset(String identifier) {
		DatasetImpl dataset = identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl(identifier,
				IdentifierType.ID));
		if (dataset == null) {
			throw new DatasetDoesntExistException("No dataset with the identifier " + identifier);
		}
		return dataset;
	}

	private Principal getGroup(String groupName) {
		if (groupName == null) {
			return null;
		}
		Principal group = accountService.getGroup(groupName);
		if (group == null) {
			LOG.warn("No group named " + groupName + ": publishing without its permission");
		}
		return group;
	}

	private static Operation getOperation(String permissionName) {
		if (permissionName == null) {
			return null;
		}
		Operation operation = Operation.getOperationByName(permissionName);
		if (operation == null) {
			throw new IllegalArgumentException("No permission named " + permissionName
					+ " (READ, WRITE, EXECUTE or NONE)");
		}
		return operation;
	}
}
