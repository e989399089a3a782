package eske.web.filters.metrics;

import eske.model.metrics.UserAgent;
import eske.model.security.GuestUser;
import eske.model.security.User;
import eske.service.metrics.api.ClickstreamService;
import eske.service.metrics.api.RuntimeUserAgentService;
import eske.service.metrics.api.UserAgentService;
import eske.service.security.api.RuntimeUserService;
import eske.web.HttpSessionConstants;
import eske.web.controllers.RequestAttributeConstants;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Clickstream capture (web.xml, inside the security filter chain so the signed-in user is known).
 * Before the request: gives the session its eske session id, and makes the request's user agent
 * (stored on first sight) the "userAgent" request attribute and the thread's runtime user agent
 * (which download metrics read). After it, even when it failed: hands the request, its user (none
 * for the guest, who is no stored user) and its duration to the clickstream service. The services
 * are the root context's beans of their SPRING_CONTEXT names.
 */
public class ClickstreamFilter extends OncePerRequestFilter {

    private ClickstreamService clickstreamService;
    private UserAgentService userAgentService;
    private RuntimeUserAgentService runtimeUserAgentService;
    private RuntimeUserService runtimeUserService;

    @Override
    protected void initFilterBean() {
        WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
        clickstreamService = (ClickstreamService) context.getBean(ClickstreamService.SPRING_CONTEXT);
        userAgentService = (UserAgentService) context.getBean(UserAgentService.SPRING_CONTEXT);
        runtimeUserAgentService = (RuntimeUserAgentService) context.getBean("runtimeUserAgentService");
        runtimeUserService = (RuntimeUserService) context.getBean("runtimeUserService");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        long start = System.currentTimeMillis();
        // The mapper reads the session after the request, when the response may be committed and a
        // session can no longer be created: it is made here.
        HttpSession session = request.getSession();
        if (session.getAttribute(HttpSessionConstants.ESKE_SESSIONID) == null) {
            session.setAttribute(HttpSessionConstants.ESKE_SESSIONID,
                    UUIDGenerator.getInstance().generateRandomBasedUUID());
        }
        String userAgentString = request.getHeader("User-Agent");
        UserAgent userAgent = userAgentString == null ? null : userAgentService.getUserAgent(userAgentString, true);
        request.setAttribute(RequestAttributeConstants.USER_AGENT, userAgent);
        runtimeUserAgentService.setUserAgent(userAgent);
        try {
            chain.doFilter(request, response);
        } finally {
            runtimeUserAgentService.setUserAgent(null);
            User user = runtimeUserService.getUser();
            clickstreamService.handleRequest(request, GuestUser.getInstance().equals(user) ? null : user,
                    System.currentTimeMillis() - start);
        }
    }
}
