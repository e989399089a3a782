/*
 * Starts the web app in an embedded Jetty server for tests and gives them URLs, the root Spring
 * context and plain HttpURLConnection helpers to drive it. The constructor picks two free ports
 * and publishes them as system properties. It then adds a plain HTTP connector itself and lets the
 * HTTPS XML configuration attach a second connector to the same Server. Finally it mounts
 * src/main/webapp under /app and starts the server. Requests for *.jsp go to ModelServlet, so a
 * response body is the forwarded JSP path followed by name=value request attributes. A caller
 * signs in, passes the returned cookie to get, reads the answer with body and finally calls stop,
 * which also clears the two port properties.
 */
package eske.web;

import eske.TestContexts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.springframework.web.context.WebApplicationContext;

/**
 * The web app in Jetty as mvn jetty:run serves it (src/main/webapp under /app, an HTTP connector and the HTTPS
 * one of src/main/jetty/jetty-https.xml), on free ports of localhost and a fresh in-memory database. JSPs are not
 * compiled: a page answers with the JSP it forwards to and its model (each request attribute, one a line).
 */
public class JettyWebApp {

    /**
     * One Server holds both connectors. The HTTPS XML reaches it through the id map under
     * "Server", so it must exist before configure runs.
     */
    private final Server server = new Server();
    private final WebAppContext webApp;
    /**
     * Field initializers run before the constructor body, so both ports are known when the
     * constructor publishes them as system properties before the server starts.
     */
    public final int httpPort = freePort();
    public final int httpsPort = freePort();

    public JettyWebApp() throws Exception {
        // Done first, so the web app's context comes up on an empty database.
        TestContexts.useFreshDatabase();
        System.setProperty("jobs.rdfSynchronizer.startDelay", "3600000");
        System.setProperty("gateway.httpPort", String.valueOf(httpPort));
        System.setProperty("gateway.httpsPort", String.valueOf(httpsPort));
        File project = TestContexts.projectDirectory();
        ServerConnector http = new ServerConnector(server);
        http.setPort(httpPort);
        server.addConnector(http);
        XmlConfiguration https = new XmlConfiguration(Resource.newResource(new File(project,
                "src/main/jetty/jetty-https.xml")));
        // The XML refers to the Server by this id; without the entry, configure has no instance to
        // attach the HTTPS connector to.
        https.getIdMap().put("Server", server);
        // These properties feed the port and keystore path into the XML; they must be set before
        // configure reads them.
        https.getProperties().put("eske.https.port", String.valueOf(httpsPort));
        https.getProperties().put("eske.https.keyStore",
                new File(project, "src/main/resources/eske/applications/keystores/keystore-localhost").getPath());
        https.configure();
        webApp = new WebAppContext(new File(project, "src/main/webapp").getPath(), "/app");
        // With parent loader priority, classes resolve from the test classpath first, so the cast
        // in getRootContext meets the same WebApplicationContext class the test loaded.
        webApp.setParentLoaderPriority(true);
        // Without the defaults descriptor Jetty registers no default or JSP servlet, which leaves
        // every *.jsp request to ModelServlet.
        webApp.setDefaultsDescriptor(null);
        webApp.addServlet(ModelServlet.class, "*.jsp");
        server.setHandler(webApp);
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + httpPort + "/app" + path;
    }

    public String httpsUrl(String path) {
        return "https://localhost:" + httpsPort + "/app" + path;
    }

    public WebApplicationContext getRootContext() {
        // Answers null if no root context was stored in the servlet context.
        return (WebApplicationContext) webApp.getServletContext().getAttribute(
                WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }

    /**
     * GETs the page (path below /app, with its query) with the session cookie, if any, following no redirect.
     */
    public HttpURLConnection get(String path, String sessionCookie) throws IOException {
        // Only prepares the connection; it is sent when the caller first reads the response code
        // or a stream, for example through body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (sessionCookie != null) {
            connection.setRequestProperty("Cookie", sessionCookie);
        }
        return connection;
    }

    public static String body(HttpURLConnection connection) throws IOException {
        // For codes of 400 and above, getInputStream would throw, so the body is read from the
        // error stream; a missing error body yields null and so an empty string.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return in == null ? "" : IOUtils.toString(in, "UTF-8");
    }

    /**
     * Signs in through the sign-in form; returns the cookie of the signed-in session.
     */
    public String signIn(String userName, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url("/j_spring_security_check")).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        // Writing a body makes this a form POST. The values are sent as given, not URL-encoded, so
        // user names and passwords must not contain & or =.
        connection.getOutputStream().write(("j_username=" + userName + "&j_password=" + password).getBytes("UTF-8"));
        String location = connection.getHeaderField("Location");
        // A redirect whose Location contains "failed" marks a rejected sign-in, as does any answer
        // other than 302.
        if (connection.getResponseCode() != 302 || location.contains("failed")) {
            throw new IllegalStateException("Sign-in of " + userName + " failed: " + location);
        }
        // Keeps only the name=value part of the cookie and drops attributes such as Path, so get
        // can send it back unchanged as a Cookie header.
        return connection.getHeaderField("Set-Cookie").split(";")[0];
    }

    public void stop() throws Exception {
        server.stop();
        System.clearProperty("gateway.httpPort");
        System.clearProperty("gateway.httpsPort");
    }

    /**
     * Binding port 0 lets the system choose an unused port. The socket is closed so Jetty can bind
     * it, and getLocalPort still reports the port after the close.
     */
    private static int freePort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            socket.close();
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stands in for the JSP engine: writes the JSP's path and the request attributes.
     */
    public static class ModelServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                IOException {
            // The servlet path is the JSP the controller forwarded to, which becomes the first
            // line of the answer.
            StringBuilder page = new StringBuilder(request.getServletPath()).append('\n');
            for (Enumeration<?> names = request.getAttributeNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                // Values are written with their toString, in the order the enumeration yields the
                // names.
                page.append(name).append('=').append(request.getAttribute(name)).append('\n');
            }
            response.setContentType("text/plain;charset=UTF-8");
            response.getWriter().write(page.toString());
        }
    }
}
