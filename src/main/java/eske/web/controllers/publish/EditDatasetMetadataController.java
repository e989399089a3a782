/*
 * Runs a form over one dataset. Before every GET or POST, the command is loaded from the datasetId
 * parameter, checked for write access and prefilled with the names of the groups now holding READ
 * and WRITE, and the list of all groups is offered beside it. A valid submission renames the
 * dataset, replaces its description, makes the chosen groups exactly the group holders of each
 * operation, stores it and redirects to its view page.
 */
package eske.web.controllers.publish;

import eske.model.metadata.DatasetImpl;
import eske.model.security.Group;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.service.security.api.AuthorizationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Edits the name and description of a dataset the user may write, and the groups that may READ and
 * WRITE it: exactly the chosen groups hold them afterwards.
 */
@RequestMapping("/publish/editDatasetMetadata.htm")
@Controller("editDatasetMetadataController")
public class EditDatasetMetadataController {

	/** View. */
	private static final String FORM_VIEW = "/publish/editDatasetMetadata";

	private static final String REDIRECT_URL = "/browse/viewDataset.htm";

	private static final String COMMAND_NAME = "command";

	private static final String DATASET_ID = "datasetId";

	private final MetadataService metadataService;

	private final AccountService accountService;

	private final AuthorizationUtils authorizationUtils;

	private final EditDatasetMetadataValidator validator;

	@Autowired
	public EditDatasetMetadataController(@Qualifier("metadataService") final MetadataService metadataService, //
			@Qualifier("accountService") final AccountService accountService, //
			@Qualifier("authorizationUtils") final AuthorizationUtils authorizationUtils, //
			final EditDatasetMetadataValidator validator) {
		this.metadataService = metadataService;
		this.accountService = accountService;
		this.authorizationUtils = authorizationUtils;
		this.validator = validator;
	}

	/** Only the form's fields are bound, never the dataset itself. */
	@InitBinder(COMMAND_NAME)
	public void initBinder(final WebDataBinder binder) {
		binder.setAllowedFields("name", "description", "readGroups", "writeGroups");
	}

	@ModelAttribute(COMMAND_NAME)
	public EditDatasetMetadataCommand populateModel(@RequestParam(DATASET_ID) final String datasetId) {
		// Runs on each request, POST included, so a submission can only change a dataset that
		// exists and that the user may write; Assert.notNull throws IllegalArgumentException for
		// an unknown id.
		final DatasetImpl dataset = metadataService.getDataset(new UUID(datasetId));
		Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=").append(datasetId).toString());
		authorizationUtils.authorizeForWrite(dataset);
		final EditDatasetMetadataCommand command = new EditDatasetMetadataCommand(dataset);
		// Prefilled from the stored permissions, so a form submitted unchanged removes no group
		// grant.
		command.setReadGroups(groupNames(dataset, Operation.READ));
		command.setWriteGroups(groupNames(dataset, Operation.WRITE));
		return command;
	}

	/** The groups offered in the form. */
	@ModelAttribute("groups")
	public List<Group> populateGroups() {
		return accountService.listAllGroups();
	}

	@RequestMapping(method = RequestMethod.GET)
	public String setupForm() {
		return FORM_VIEW;
	}

	@RequestMapping(method = RequestMethod.POST)
	public ModelAndView onSubmit(@ModelAttribute(COMMAND_NAME) final EditDatasetMetadataCommand command,
			final BindingResult result) {
		validator.validate(command, result);
		if (result.hasErrors()) {
			// Redisplays the form with the bound values and errors; nothing has been set on the
			// dataset yet, since validation runs before any setter.
			return new ModelAndView(FORM_VIEW);
		}
		final DatasetImpl dataset = command.getDataset();
		// Only the name is trimmed; the description is kept as typed, blank included.
		dataset.setName(command.getName().trim());
		dataset.setDescription(command.getDescription());
		grant(dataset, command.getReadGroups(), Operation.READ);
		grant(dataset, command.getWriteGroups(), Operation.WRITE);
		// Both operations are rewritten in memory first, so one store saves the name, the
		// description and all permission changes together.
		metadataService.storeDataset(dataset);

		final Map<String, String> pars = new HashMap<String, String>();
		pars.put(DATASET_ID, dataset.getIdentifier().toString());
		return new ModelAndView(new RedirectView(REDIRECT_URL, true), pars);
	}

	/** Leaves exactly the named groups holding the operation; grants to users stay. */
	private void grant(final DatasetImpl dataset, final String[] groupNames, final Operation operation) {
		// Blank entries are skipped; an unknown name throws IllegalArgumentException, so the
		// storeDataset call in onSubmit is never reached.
		for (final String groupName : groupNames) {
			if (StringUtils.hasText(groupName)) {
				final Group group = accountService.getGroup(groupName);
				Assert.notNull(group, new StringBuilder("No group named ").append(groupName).toString());
				dataset.addPermission(group, operation);
			}
		}
		// Names are compared exactly. E.g. READ held by groups Guest and Root and by one user,
		// with Guest and Staff chosen: Staff is granted READ, Root loses it, and Guest and the
		// user keep it.
		final List<String> chosen = Arrays.asList(groupNames);
		for (final Principal principal : dataset.getPrincipalsForOperation(operation)) {
			if (principal instanceof Group && !chosen.contains(((Group) principal).getName())) {
				dataset.removePermission(principal, operation);
			}
		}
	}

	/**
	 * Names of the groups holding the operation, in the order the dataset lists them; users are
	 * left out, and a dataset with no group grant gives an empty array.
	 */
	private static String[] groupNames(final DatasetImpl dataset, final Operation operation) {
		final List<String> names = new ArrayList<String>();
		for (final Principal principal : dataset.getPrincipalsForOperation(operation)) {
			if (principal instanceof Group) {
				names.add(((Group) principal).getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

}
