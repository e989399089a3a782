/*
 * Redirects a download request to the file access point's download URI instead of streaming the
 * bytes itself. When the access point requires token access, it generates an authorization token
 * for the current user and adds it, with the owning gateway's name, as model attributes that
 * RedirectView appends to the redirect URL.
 */
package eske.web.controllers.download;

import eske.model.Gateway;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.model.security.User;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.RuntimeUserService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * The FileRedirectHandler redirects an authorized download request to the original download file.
 */
public class FileRedirectHandler implements FileHandler {

    private RuntimeUserService runtimeUserService;
    private AuthorizationTokenService authorizationTokenService;

    /**
     * Public constructor for the FileRedirectHandler
     *
     * @param runtimeUserService the runtimeUserService to use
     * @param authorizationTokenService the authorizationTokenService to generate authorization tokens with
     */
    public FileRedirectHandler(RuntimeUserService runtimeUserService,
            AuthorizationTokenService authorizationTokenService) {
        this.runtimeUserService = runtimeUserService;
        this.authorizationTokenService = authorizationTokenService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handle(HttpServletResponse response, FileAccessPoint fileAccessPoint) {
        ModelAndView result = new ModelAndView(new RedirectView(fileAccessPoint.getDownloadURI().toString()));

        // Without token access the redirect carries no parameters, and no user lookup or token
        // generation happens.
        if (fileAccessPoint.isTokenAccessRequired()) {
            User user = runtimeUserService.getUser();
            Gateway gateway = fileAccessPoint.getLogicalFile().getGateway();
            AuthorizationToken authToken = authorizationTokenService.generateAuthorizationToken(fileAccessPoint, user);
            // The "authzToken" name matches the request parameter that
            // FileTokenDownloadController.validateToken reads when the redirected request comes
            // back.
            result.addObject("authzToken", authToken.getToken().toString());
            result.addObject("gateway", gateway.getName());
        }

        // Unlike the streaming handler, this returns a view, so Spring performs the redirect.
        return result;

    }
}
