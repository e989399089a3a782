package eske.web.controllers.common;

import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.User;
import eske.service.security.api.RuntimeUserService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

/**
 * The default "common part"-controller of the application provides the current user, the gateway, the user's admin
 * groups and workspaces to the common part of the views.
 */
public class DefaultCommonController extends ParameterizableViewController {

    private final RuntimeUserService runtimeUserService;
    private GatewayImpl gateway;

    /**
     * Public constructor for the DefaultCommonController
     *
     * @param runtimeUserService the runtimeUserService to access the current user from
     * @param gateway the gateway to show information for
     */
    public DefaultCommonController(RuntimeUserService runtimeUserService, GatewayImpl gateway) {
        this.runtimeUserService = runtimeUserService;
        this.gateway = gateway;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelMap modelMap = new ModelMap();
        // getUser must yield a user here, since the calls below dereference it without a check.
        User user = runtimeUserService.getUser();
        modelMap.put("user", user);
        modelMap.put("gateway", gateway);
        List<Group> adminGroups = user.getAdminGroups(gateway);
        // The list returned for this gateway is extended in place with the system gateway's admin
        // groups, so the view sees both. addAll throws if that list is unmodifiable.
        adminGroups.addAll(user.getAdminGroups(GatewayImpl.SYSTEM_GATEWAY));
        modelMap.put("adminGroups", adminGroups);
        modelMap.put("userWorkspace", user.getWorkspace(gateway));
        modelMap.put("groupWorkspaces", user.getGroupWorkspaces(gateway));

        // The view name comes from the inherited controller settings, because the constructor does
        // not set one.
        return new ModelAndView(getViewName(), modelMap);
    }
}
