/*
 * Assembles the web app in the test JVM from its own web.xml, using Spring's mock servlet objects.
 * The constructor first switches to a fresh database and sets the sync delay. It then loads the
 * root context from the first context-param, creates and initialises each mapped filter, and
 * finally starts the dispatcher servlet named "gateway". request builds a mock request. perform
 * sends it through the filters to the servlet. okPage and page check the JSP it forwards to.
 * signIn posts the login form. close destroys the servlet, the filters and the root context, in
 * that order.
 */
package eske.web;

import static org.junit.Assert.assertEquals;

import eske.TestContexts;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.FrameworkServlet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web app as web.xml joins it (root context, filters, dispatcher servlet "gateway"), on a fresh
 * in-memory database, answering mock requests. JSPs are not rendered: a page's response names the
 * JSP it forwards to, and its model is in the request's attributes.
 */
public class WebApp {

    /**
     * Rooted at src/main/webapp with a file-system loader, so context resources resolve to the
     * project's own files.
     */
    private final MockServletContext servletContext;
    private final ContextLoader contextLoader = new ContextLoader();
    /**
     * Kept in filter-mapping order, which is the order the chain calls them.
     */
    private final List<Filter> filters = new ArrayList<Filter>();
    private final DispatcherServlet servlet = new DispatcherServlet();

    public WebApp() throws Exception {
        // Must run before the root context loads, so that its beans connect to the new database.
        TestContexts.useFreshDatabase();
        // Set before the context starts so the scheduler reads it; this delays the RDF
        // synchronizer job, and tests that need it call execute directly.
        System.setProperty("jobs.rdfSynchronizer.startDelay", "3600000");
        File webapp = new File(TestContexts.projectDirectory(), "src/main/webapp");
        servletContext = new MockServletContext("file:" + webapp.getAbsolutePath(), new FileSystemResourceLoader());
        Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(webapp, "WEB-INF/web.xml"));
        // Only the param-value of the first context-param becomes contextConfigLocation.
        servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM,
                text(webXml.getElementsByTagName("context-param"), "param-value", 0));
        contextLoader.initWebApplicationContext(servletContext);
        NodeList declared = webXml.getElementsByTagName("filter");
        NodeList mapped = webXml.getElementsByTagName("filter-mapping");
        // Mappings form the outer loop and declarations the inner one. Each mapping adds its own
        // instance, and url-pattern is not read, so every filter sees every request.
        for (int m = 0; m < mapped.getLength(); m++) {
            String name = text(mapped, "filter-name", m);
            for (int d = 0; d < declared.getLength(); d++) {
                if (name.equals(text(declared, "filter-name", d))) {
                    MockFilterConfig config = new MockFilterConfig(servletContext, name);
                    Element filter = (Element) declared.item(d);
                    NodeList params = filter.getElementsByTagName("init-param");
                    for (int p = 0; p < params.getLength(); p++) {
                        config.addInitParameter(text(params, "param-name", p), text(params, "param-value", p));
                    }
                    // Needs a public no-argument constructor in the filter class.
                    Filter instance = (Filter) Class.forName(text(declared, "filter-class", d)).newInstance();
                    instance.init(config);
                    filters.add(instance);
                }
            }
        }
        // Initialised after the root context, so the dispatcher finds it in the servlet context
        // and uses it as parent. The name "gateway" also names its context attribute.
        servlet.init(new MockServletConfig(servletContext, "gateway"));
    }

    /**
     * Returns the trimmed text of the first child element with that tag; it throws
     * NullPointerException if that child is missing.
     */
    private static String text(NodeList elements, String child, int index) {
        return ((Element) elements.item(index)).getElementsByTagName(child).item(0).getTextContent().trim();
    }

    public WebApplicationContext getRootContext() {
        return (WebApplicationContext) servletContext
                .getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }

    public ApplicationContext getDispatcherContext() {
        // The dispatcher publishes its context under the prefix plus the servlet name; bean looks
        // names up here, and its parent is the root context.
        return (ApplicationContext) servletContext.getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "gateway");
    }

    public Object bean(String name) {
        return getDispatcherContext().getBean(name);
    }

    /**
     * params are name/value pairs, and a repeated name adds another value. The servlet path is the
     * whole URI. Only GET gets a query string; for example, ("id", "esg:ds.temp") gives
     * "id=esg%3Ads.temp".
     */
    public MockHttpServletRequest request(String method, String uri, MockHttpSession session, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, uri);
        request.setServletPath(uri);
        if (session != null) {
            request.setSession(session);
        }
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
            try {
                query.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        if ("GET".equals(method) && query.length() > 0) {
            request.setQueryString(query.toString());
        }
        return request;
    }

    public MockHttpServletResponse perform(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A new chain for each request, ending at the dispatcher servlet.
        new MockFilterChain(servlet, filters.toArray(new Filter[filters.size()])).doFilter(request, response);
        return response;
    }

    public MockHttpServletResponse get(String uri, MockHttpSession session, String... params) throws Exception {
        return perform(request("GET", uri, session, params));
    }

    /**
     * Performs the request and checks the JSP it forwards to (its path below /WEB-INF/jsp, without ".jsp");
     * returns the request, which holds the model.
     */
    public MockHttpServletRequest page(String jsp, MockHttpServletRequest request) throws Exception {
        assertEquals("/WEB-INF/jsp/" + jsp + ".jsp", perform(request).getForwardedUrl());
        return request;
    }

    /**
     * As {@link #page(String, MockHttpServletRequest)}, checking first that the request succeeds (status 200).
     */
    public MockHttpServletRequest okPage(String jsp, MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = perform(request);
        // The URI is the failure message, so a wrong status names the request.
        assertEquals(request.getRequestURI(), 200, response.getStatus());
        assertEquals("/WEB-INF/jsp/" + jsp + ".jsp", response.getForwardedUrl());
        return request;
    }

    /**
     * Signs in through the sign-in form's filter; the session then holds the signed-in user.
     */
    public MockHttpSession signIn(String userName, String password) throws Exception {
        // The filter stores the authentication in this session, and later requests reuse it.
        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletResponse response = perform(request("POST", "/j_spring_security_check", session,
                "j_username", userName, "j_password", password));
        // Success is judged only by the redirect: none at all, or one containing "failed", counts
        // as a refusal.
        if (response.getRedirectedUrl() == null || response.getRedirectedUrl().contains("failed")) {
            throw new IllegalStateException("Sign-in of " + userName + " failed: " + response.getRedirectedUrl());
        }
        return session;
    }

    public void close() {
        servlet.destroy();
        for (Filter filter : filters) {
            filter.destroy();
        }
        contextLoader.closeWebApplicationContext(servletContext);
    }
}
