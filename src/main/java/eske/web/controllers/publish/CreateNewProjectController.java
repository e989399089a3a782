/*
 * Annotation-driven Spring MVC controller that lets an administrator of the Root group create a
 * project. A GET to the mapped URL returns the form view. For each request, populateModel supplies
 * an empty CreateNewProjectCommand under the name command, and on POST the form fields are bound
 * onto it. onSubmit checks that the name and description are present and returns the form with
 * errors if either is blank. Otherwise it checks the current user's admin role on the Root group,
 * creates the project through the factory, stores it and redirects to the project page.
 */
package eske.web.controllers.publish;

import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.ProjectFactory;
import eske.model.security.Group;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.service.security.api.RuntimeUserService;
import eske.web.controllers.security.SecurityControllersUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

@RequestMapping("/publish/root/createProject.htm")
@Controller("createProjectController")
public class CreateNewProjectController {

	/** View. */
	private static final String FORM_VIEW = "/publish/createProject";

	private static final String REDIRECT_URL = "/browse/viewProject.htm";

	private static final String COMMAND_NAME = "command";

	/**
	 * Query parameter that carries the new project's identifier to the project view in the
	 * redirect.
	 */
	private static final String PROJECT_ID = "projectId";

	private final ProjectFactory projectFactory;

	private final MetadataService metadataService;

	private final RuntimeUserService runtimeUserService;

	private final AccountService accountService;

	@Autowired
	public CreateNewProjectController(@Qualifier("projectFactory") final ProjectFactory projectFactory, //
			@Qualifier("metadataService") final MetadataService metadataService, //
			@Qualifier("runtimeUserService") final RuntimeUserService runtimeUserService, //
			@Qualifier("accountService") final AccountService accountService) {
		this.projectFactory = projectFactory;
		this.metadataService = metadataService;
		this.runtimeUserService = runtimeUserService;
		this.accountService = accountService;
	}

	/**
	 * Runs before every handler method in this controller, so a POST binds its fields onto a fresh
	 * instance.
	 */
	@ModelAttribute(COMMAND_NAME)
	public CreateNewProjectCommand populateModel() {
		return new CreateNewProjectCommand();
	}

	@RequestMapping(method = RequestMethod.GET)
	public String setupForm() {
		return FORM_VIEW;
	}

	@RequestMapping(method = RequestMethod.POST)
	public ModelAndView onSubmit(@ModelAttribute(COMMAND_NAME) final CreateNewProjectCommand command,
			final BindingResult result) {
		// Validation is done here rather than by an injected Validator, and its errors go into the
		// same BindingResult as any binding errors.
		validate(command, result);

		if (result.hasErrors()) {
			// Returning the view name without a redirect keeps the command and its BindingResult
			// in the model, so the form can be shown again with the entered values and messages.
			return new ModelAndView(FORM_VIEW);
		}

		// Check that the current user is an administrator of the root group.
		final User admin = runtimeUserService.getUser();
		// The admin check runs only after validation passes, so an invalid form returns its error
		// messages before any role check.
		final Group rootGroup = accountService.getGroup("Root");
		SecurityControllersUtils.checkAdminRole(admin, rootGroup);

		// Create a new project.
		final Project project = projectFactory.createProject(command.getName());
		if (StringUtils.hasText(command.getDescription())) {
			project.setDescription(command.getDescription());
		}
		metadataService.storeProject(project);

		final Map<String, String> pars = new HashMap<String, String>();
		// The cast is needed because getIdentifier is read from ProjectImpl; if the factory
		// returned another Project type, this would throw ClassCastException.
		pars.put(PROJECT_ID, ((ProjectImpl) project).getIdentifier().toString());

		return new ModelAndView(new RedirectView(REDIRECT_URL, true), pars);
	}

	/**
	 * Both fields are required, and values that contain only whitespace count as empty.
	 */
	private void validate(final Object object, final Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "error.required", "A project name is required.");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "description", "error.required",
				"A project description is required.");
	}

}
