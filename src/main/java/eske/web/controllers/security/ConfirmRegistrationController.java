/*
 * Enables a newly registered account: the confirmation code from the request goes, with the
 * gateway given at construction, to the account service, and the configured view is shown; the
 * controller keeps no state between requests.
 */
package eske.web.controllers.security;

import eske.model.GatewayImpl;
import eske.service.security.api.AccountService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * The page of the link mailed to a new user: enables the account waiting under the code in the
 * "confirmation" parameter.
 */
public class ConfirmRegistrationController implements Controller {

    private final AccountService accountService;
    private final GatewayImpl gateway;
    private final String view;

    public ConfirmRegistrationController(AccountService accountService, GatewayImpl gateway, String view) {
        this.accountService = accountService;
        this.gateway = gateway;
        this.view = view;
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A missing parameter throws ServletRequestBindingException here, so the account service
        // is never called without a code; what an unknown code does is up to that service.
        String confirmation = ServletRequestUtils.getRequiredStringParameter(request, "confirmation");
        accountService.confirmRegistration(confirmation, gateway);
        return new ModelAndView(view);
    }
}
