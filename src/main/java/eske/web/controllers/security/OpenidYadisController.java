package eske.web.controllers.security;

import eske.service.security.api.OpenidYadisService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Serves the Yadis (XRDS) document of a user's OpenID: the OpenID is the OpenID base followed by
 * the last segment of the requested path (the user name), as accounts are given it. An OpenID of
 * no user is answered with 404.
 */
public class OpenidYadisController implements Controller {

    public static final String CONTENT_TYPE = "application/xrds+xml";

    private final OpenidYadisService openidYadisService;
    private final String openidBase;
    private final String providerURL;

    /**
     * @param openidBase what the user name is appended to, e.g. "http://host/app/openid/"
     * @param providerURL the OpenID provider endpoint the document names
     */
    public OpenidYadisController(OpenidYadisService openidYadisService, String openidBase, String providerURL) {
        this.openidYadisService = openidYadisService;
        this.openidBase = openidBase;
        this.providerURL = providerURL;
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String path = request.getRequestURI();
        String userName = path.substring(path.lastIndexOf('/') + 1);
        String document;
        try {
            document = openidYadisService.buildDoc(openidBase + userName, providerURL);
        } catch (IllegalArgumentException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return null;
        }
        response.setContentType(CONTENT_TYPE);
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(document);
        return null;
    }
}
