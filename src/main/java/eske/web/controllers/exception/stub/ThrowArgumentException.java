package eske.web.controllers.exception.stub;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * This controller is only here so there is a way to test the default exception
 * handling.
 *
 */
public class ThrowArgumentException implements Controller {

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Always throws. IllegalArgumentException is unchecked, so it passes through the
        // controller unchanged to the default exception handling.
        throw new IllegalArgumentException("Test exception.");
    }

}
