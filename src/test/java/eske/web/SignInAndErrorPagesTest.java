/*
 * Tests sign-in, sign-out, account confirmation, OpenID Yadis documents and error pages through
 * WebApp's full filter chain. start registers two users and confirms only carol, so bob stays
 * locked until the first test confirms him with his stored code. The tests share the app, its
 * database and these accounts. headerUser reads who the header page thinks is signed in, which
 * tells whether a session is authenticated.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eske.model.GatewayImpl;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.web.controllers.security.OpenidYadisController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.LockedException;
import org.springframework.security.ui.AbstractProcessingFilter;

/**
 * Signing in and out through the Spring Security filter chain, the mailed confirmation of a new
 * account, the users' OpenID Yadis documents, and the pages the three error-test controllers
 * lead to.
 */
public class SignInAndErrorPagesTest {

    private static WebApp app;
    private static AccountService accounts;
    private static GatewayImpl gateway;

    @BeforeClass
    public static void start() throws Exception {
        app = new WebApp();
        // Both beans come from the dispatcher context through WebApp.bean.
        accounts = (AccountService) app.bean("accountService");
        gateway = (GatewayImpl) app.bean("gateway");
        accounts.registerUser(new User(gateway, "bob", "bob-secret", "Bob", "Brown", "bob@localhost"));
        accounts.registerUser(new User(gateway, "carol", "carol-secret", "Carol", "Clark", "carol@localhost"));
        // Only carol is confirmed here; bob stays unconfirmed so that his first sign-in is
        // refused.
        accounts.confirmRegistration(accounts.getUserByUsernameAndGateway("carol", gateway).getConfirmation(), gateway);
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    /**
     * Runs the header page in the given session and returns the string form of its "user" model
     * attribute: the user name, or "guest" when nobody is signed in.
     */
    private static String headerUser(MockHttpSession session) throws Exception {
        MockHttpServletRequest header = app.request("GET", "/common/header.htm", session);
        app.perform(header);
        return header.getAttribute("user").toString();
    }

    @Test
    public void aNewAccountSignsInOnceTheMailedLinkConfirmedIt() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // An unconfirmed account is refused: the filter redirects to the login page with
        // failed=true and keeps a LockedException in the session.
        MockHttpServletResponse refused = app.perform(app.request("POST", "/j_spring_security_check", session,
                "j_username", "bob", "j_password", "bob-secret"));
        assertEquals("/security/login.htm?failed=true", refused.getRedirectedUrl());
        assertTrue(session.getAttribute(AbstractProcessingFilter.SPRING_SECURITY_LAST_EXCEPTION_KEY)
                instanceof LockedException);

        // the user name is no confirmation: only the code mailed to bob is
        assertEquals(400, app.get("/security/confirmRegistration.htm", null, "confirmation", "bob").getStatus());
        // The valid code is read from the stored user, as the mailed link would carry it.
        MockHttpServletRequest confirmed = app.request("GET", "/security/confirmRegistration.htm", null,
                "confirmation", accounts.getUserByUsernameAndGateway("bob", gateway).getConfirmation());
        assertEquals("/WEB-INF/jsp/security/registrationConfirmed.jsp", app.perform(confirmed).getForwardedUrl());

        // signIn throws IllegalStateException when the redirect is missing or contains "failed".
        try {
            app.signIn("bob", "wrong");
            fail("a wrong password is refused");
        } catch (IllegalStateException expected) {
        }
        MockHttpSession bob = app.signIn("bob", "bob-secret");
        assertEquals("bob", headerUser(bob));
        // Logging out redirects home, and the same session then shows "guest".
        assertEquals("/home.htm", app.perform(app.request("GET", "/j_spring_security_logout", bob)).getRedirectedUrl());
        assertEquals("guest", headerUser(bob));
        assertEquals("/WEB-INF/jsp/security/login.jsp", app.get("/security/login.htm", null).getForwardedUrl());
    }

    @Test
    public void eachUserHasAYadisDocument() throws Exception {
        MockHttpServletResponse yadis = app.get("/openid/bob", null);
        // The content type may carry parameters such as a charset; the regex strips them before
        // comparing.
        assertEquals(OpenidYadisController.CONTENT_TYPE, yadis.getContentType().replaceAll(";.*", ""));
        String document = yadis.getContentAsString();
        assertTrue(document, document.contains("<LocalID>http://localhost:8765/app/openid/bob</LocalID>"));
        assertTrue(document, document.contains("<URI>http://localhost:8765/app/openid/provider</URI>"));
        assertEquals(404, app.get("/openid/nobody", null).getStatus());
    }

    @Test
    public void errorTestControllersLeadToTheSignInFormTheDenialAndTheErrorPages() throws Exception {
        // Anonymous users are redirected to the sign-in form. The signed-in carol instead gets 403
        // and the access-denied page.
        assertTrue(app.get("/exception/throwAcegiException.htm", null).getRedirectedUrl().endsWith("/security/login.htm"));
        MockHttpServletResponse denied = app.get("/exception/throwAcegiException.htm", app.signIn("carol",
                "carol-secret"));
        assertEquals(403, denied.getStatus());
        assertEquals("/WEB-INF/jsp/security/accessDenied.jsp", denied.getForwardedUrl());

        MockHttpServletResponse argument = app.get("/exception/throwArgumentException.htm", null);
        assertEquals(400, argument.getStatus());
        assertEquals("/WEB-INF/jsp/error/badRequest.jsp", argument.getForwardedUrl());
        // An Error is not turned into a page by the app: it leaves perform wrapped, and its cause
        // is the Error itself.
        try {
            app.get("/exception/throwError.htm", null);
            fail("an Error goes to the container, which shows web.xml's error page");
        } catch (Exception expected) {
            assertEquals("Test Error", expected.getCause().getMessage());
            assertTrue(expected.getCause() instanceof Error);
        }
    }
}
