package eske.web.controllers.exception.stub;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.AccessDeniedException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * This controller is only here so there is a way to test the default acegi
 * exception handling.
 *
 */
public class ThrowAcegiException implements Controller {

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Always throws, so requests here never produce a view. AccessDeniedException goes to the
        // security exception handling rather than the general exception resolver.
        throw new AccessDeniedException("Testing acegi message handling");
    }

}
