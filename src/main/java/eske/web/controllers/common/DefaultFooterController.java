package eske.web.controllers.common;

import eske.model.security.User;
import eske.service.security.api.RuntimeUserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

/**
 * The DefaultFooterController provides the current user to the footer view.
 */
public class DefaultFooterController extends ParameterizableViewController {

    private final RuntimeUserService runtimeUserService;

    /**
     * Public constructor for the DefaultFooterController
     *
     * @param runtimeUserService the runtimeUserService to access the current user using
     * @param viewName the viewName to render the footer to
     */
    public DefaultFooterController(RuntimeUserService runtimeUserService, String viewName) {
        this.runtimeUserService = runtimeUserService;

        // The view name is fixed at construction; handleRequest reads it back through getViewName
        // on every request.
        setViewName(viewName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = runtimeUserService.getUser();
        // The footer model holds only the current user, under the key "user".
        return new ModelAndView(getViewName(), new ModelMap("user", user));
    }
}
