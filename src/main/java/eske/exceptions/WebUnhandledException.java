/*
 * Attaches web request context to an unhandled exception. It stores the user identifier, the
 * session's eske_sessionid attribute, the request URI, the query string, the server name and the
 * context path under the key constants below.
 */
package eske.exceptions;

import eske.model.security.User;

import javax.servlet.http.HttpServletRequest;

public class WebUnhandledException extends UnhandledException {

    public WebUnhandledException(Throwable cause, User user, HttpServletRequest request) {
        super(cause);

        // The user, its identifier and the session attribute must all be non-null, or toString
        // throws NullPointerException; getSession also creates a session when none exists.
        super.put(USER_IDENTIFIER, user.getIdentifier().toString());
        super.put(ESKE_SESSION_IDENTIFIER, request.getSession().getAttribute("eske_sessionid").toString());

        super.put(REQUEST_URI, request.getRequestURI());
        super.put(QUERY_STRING, request.getQueryString());

        super.put(SERVER_NAME, request.getServerName());
        super.put(CONTEXT_PATH, request.getContextPath());
    }

    // keys in map
    public static final String SERVER_NAME = "server_name";
    public static final String CONTEXT_PATH = "context";
    public static final String QUERY_STRING = "query_string";
    public static final String REQUEST_URI = "request_uri";
    public static final String USER_IDENTIFIER = "user_identifier";
    public static final String ESKE_SESSION_IDENTIFIER = "eske_session_identifier";


}
