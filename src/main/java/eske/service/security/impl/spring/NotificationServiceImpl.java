/*
 * Composes plain-text notification mails about accounts, passwords, registrations, roles and group
 * requests, and hands each one to the e-mail service as a single-recipient message. Each public
 * method builds its body with a StringBuilder, joining lists through joined and building
 * confirmation links through link. It then passes the body to send, which fills in the sender and
 * prefixes the subject with the gateway's name. sendPasswordToUser and
 * sendDeletionNotificationToUser first resolve their user name on this gateway through the user
 * DAO. subscribeToMailingList builds its message itself, so its subject carries no prefix.
 */
package eske.service.security.impl.spring;

import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.security.User;
import eske.service.security.api.EmailService;
import eske.service.security.api.NotificationService;
import eske.service.security.api.SingleRecipientEmailMessage;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.commons.lang.StringUtils;

/**
 * Mails users and the gateway administrators about accounts, groups and memberships, through the
 * e-mail service. Messages come from the configured sender; those for the administrators go to
 * the configured administrator address. Links point into this gateway.
 */
public class NotificationServiceImpl implements NotificationService {

    /** Page where a user confirms a registration (with the "confirmation" parameter). */
    public static final String CONFIRMATION_PATH = "/security/confirmRegistration.htm";

    /**
     * Charset used to URL-encode parameter values in link.
     */
    private static final String UTF8 = "UTF-8";

    /**
     * Line separator for every body; two in a row make the blank line that follows each greeting.
     */
    private static final String NEWLINE = "\n";

    private final EmailService emailService;

    private final UserDAO userDAO;

    /**
     * Supplies the subject prefix (its name), the base URL for links and for the password mail,
     * and the scope of user lookups.
     */
    private final GatewayImpl gateway;

    private final String from;

    private final String administratorAddress;

    public NotificationServiceImpl(EmailService emailService, UserDAO userDAO, GatewayImpl gateway, String from,
            String administratorAddress) {
        this.emailService = emailService;
        this.userDAO = userDAO;
        this.gateway = gateway;
        this.from = from;
        this.administratorAddress = administratorAddress;
    }

    /**
     * Asks the mailing list service (the list's request address) to subscribe the address; the
     * request comes from that address.
     */
    public void subscribeToMailingList(String serviceName, String email) throws AddressException, MessagingException,
            URISyntaxException, UnsupportedEncodingException {
        // Built here instead of through send, so the subject stays the bare word the list service
        // expects, with no bracketed gateway name in front.
        SingleRecipientEmailMessage message = new SingleRecipientEmailMessage();
        message.setFrom(email);
        message.setRecipient(serviceName);
        message.setSubject("subscribe");
        message.setText("subscribe");
        emailService.sendMessage(message);
    }

    public void sendPasswordToUser(String username, String password) throws AddressException, MessagingException,
            URISyntaxException, UnsupportedEncodingException {
        // Throws IllegalArgumentException, and sends nothing, when the name is unknown on this
        // gateway.
        User user = userNamed(username);
        send(user.getEmail(), "Your password",
                new StringBuilder("Dear ").append(user.getName()).append(",").append(NEWLINE).append(NEWLINE)
                        .append("the password of your account ").append(username).append(" is now: ").append(password)
                        .append(NEWLINE).append(NEWLINE).append("Please change it after you log in at ")
                        .append(gateway.getBaseURL()).append(NEWLINE).toString());
    }

    public void sendDeletionNotificationToUser(String username) throws AddressException, MessagingException,
            URISyntaxException, UnsupportedEncodingException {
        // The lookup needs the account to still exist, so this must be called before the user is
        // removed; after removal it throws IllegalArgumentException and no mail goes out.
        User user = userNamed(username);
        send(user.getEmail(), "Your account was deleted",
                new StringBuilder("Dear ").append(user.getName()).append(",").append(NEWLINE).append(NEWLINE)
                        .append("your account ").append(username).append(" on ").append(gateway.getName())
                        .append(" has been deleted.").append(NEWLINE).toString());
    }

    public void sendConfirmationToUser(User user, String confirmation) throws AddressException, MessagingException,
            URISyntaxException, UnsupportedEncodingException {
        // Uses the given User as it is, without a DAO lookup; link URL-encodes the confirmation,
        // so a confirmation of a b/c ends the link with confirmation=a+b%2Fc.
        send(user.getEmail(), "Please confirm your registration",
                new StringBuilder("Dear ").append(user.getName()).append(",").append(NEWLINE).append(NEWLINE)
                        .append("thank you for registering as ").append(user.getUserName()).append(". ")
                        .append("To activate your account, please open:").append(NEWLINE)
                        .append(link(CONFIRMATION_PATH, "confirmation", confirmation)).append(NEWLINE).toString());
    }

    public void sendOpenidToUser(User user) throws AddressException, MessagingException, URISyntaxException,
            UnsupportedEncodingException {
        send(user.getEmail(), "Your OpenID",
                new StringBuilder("Dear ").append(user.getName()).append(",").append(NEWLINE).append(NEWLINE)
                        .append("your OpenID is: ").append(user.getOpenid()).append(NEWLINE).toString());
    }

    public void sendUsernameToUser(User user) throws AddressException, MessagingException, URISyntaxException,
            UnsupportedEncodingException {
        send(user.getEmail(), "Your user name",
                new StringBuilder("Dear ").append(user.getName()).append(",").append(NEWLINE).append(NEWLINE)
                        .append("your user name is: ").append(user.getUserName()).append(NEWLINE).toString());
    }

    @SuppressWarnings("rawtypes")
    public void sendPortalRegistrationToAdmin(String name, String email, List groups, String msg)
            throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException {
        // defaultString turns a null msg into an empty paragraph; the groups are listed
        // comma-separated after the colon.
        send(administratorAddress, "New registration: " + name,
                new StringBuilder(name).append(" <").append(email).append("> has registered and asks to join: ")
                        .append(joined(groups)).append(NEWLINE).append(NEWLINE).append(StringUtils.defaultString(msg))
                        .append(NEWLINE).toString());
    }

    @SuppressWarnings("rawtypes")
    public void sendRolesChangeToAdmin(String name, String email, List groups, List msg) throws AddressException,
            MessagingException, URISyntaxException, UnsupportedEncodingException {
        // Header line first, then one line per msg element after a blank line; for groups [A, B]
        // and msg [x, y] the body is the header ending in A, B, a blank line, then x and y on
        // separate lines.
        StringBuilder text = new StringBuilder(name).append(" <").append(email)
                .append("> asks for a change of membership in: ").append(joined(groups)).append(NEWLINE);
        for (Object line : msg) {
            text.append(NEWLINE).append(line);
        }
        send(administratorAddress, "Membership request: " + name, text.append(NEWLINE).toString());
    }

    @SuppressWarnings("rawtypes")
    public void sendRolesChangeToUser(String fname, String lname, String email, Collection roles, String msg,
            List<String> mailingList) throws AddressException, MessagingException, URISyntaxException,
            UnsupportedEncodingException {
        // Each role is written through its toString by joined, and a null msg leaves an empty
        // line.
        StringBuilder text = new StringBuilder("Dear ").append(fname).append(" ").append(lname).append(",")
                .append(NEWLINE).append(NEWLINE).append("your roles are now: ").append(joined(roles)).append(NEWLINE)
                .append(NEWLINE).append(StringUtils.defaultString(msg)).append(NEWLINE);
        // The mailing-list paragraph is added only when at least one list is given; both null and
        // empty lists leave it out.
        if (mailingList != null && !mailingList.isEmpty()) {
            text.append(NEWLINE).append("You are subscribed to the mailing lists: ").append(joined(mailingList))
                    .append(NEWLINE);
        }
        send(email, "Your roles have changed", text.toString());
    }

    public void sendGroupRegistrationToAdmin(String gname, String fname, String lname, List<String> types, String desc)
            throws AddressException, MessagingException, UnsupportedEncodingException, URISyntaxException {
        // The requested types appear in parentheses after the group name, for example (A, B); a
        // null description becomes empty.
        send(administratorAddress, "New group requested: " + gname,
                new StringBuilder(fname).append(" ").append(lname).append(" asks to create the group ").append(gname)
                        .append(" (").append(joined(types)).append(").").append(NEWLINE).append(NEWLINE)
                        .append(StringUtils.defaultString(desc)).append(NEWLINE).toString());
    }

    public void sendGroupFormToUser(String gname, String name, String email, String msg) throws AddressException,
            MessagingException, URISyntaxException, UnsupportedEncodingException {
        // The body holds only the greeting and msg; the group name appears only in the subject.
        send(email, "Your request for the group " + gname,
                new StringBuilder("Dear ").append(name).append(",").append(NEWLINE).append(NEWLINE)
                        .append(StringUtils.defaultString(msg)).append(NEWLINE).toString());
    }

    public void sendRejectionToUser(String name, String email, String reason) throws AddressException,
            MessagingException, URISyntaxException, UnsupportedEncodingException {
        send(email, "Your request was rejected",
                new StringBuilder("Dear ").append(name).append(",").append(NEWLINE).append(NEWLINE)
                        .append("your request was rejected: ").append(StringUtils.defaultString(reason))
                        .append(NEWLINE).toString());
    }

    /**
     * Tells the administrators whose requests were rejected; email is the address of the one who
     * rejected them.
     */
    @SuppressWarnings("rawtypes")
    public void sendRejectionToAdmin(ArrayList names, String email, String reason) throws AddressException,
            MessagingException, URISyntaxException, UnsupportedEncodingException {
        // The names of the rejected requesters are joined with commas, and the rejecting address
        // is named in the text.
        send(administratorAddress, "Requests rejected",
                new StringBuilder("The requests of ").append(joined(names)).append(" were rejected by ").append(email)
                        .append(": ").append(StringUtils.defaultString(reason)).append(NEWLINE).toString());
    }

    /**
     * Every message except the mailing-list subscription passes through here, so each one comes
     * from the configured sender.
     */
    private void send(String to, String subject, String text) throws AddressException, MessagingException {
        SingleRecipientEmailMessage message = new SingleRecipientEmailMessage();
        message.setFrom(from);
        message.setRecipient(to);
        // Subject becomes, for a gateway named G, "[G] Your password".
        message.setSubject("[" + gateway.getName() + "] " + subject);
        message.setText(text);
        emailService.sendMessage(message);
    }

    private String link(String path, String parameter, String value) throws URISyntaxException,
            UnsupportedEncodingException {
        // Only the value is encoded; the base URL, path and parameter name are concatenated as
        // they are, and new URI throws URISyntaxException if the result does not parse.
        return new URI(gateway.getBaseURL() + path + "?" + parameter + "=" + URLEncoder.encode(value, UTF8)).toString();
    }

    private User userNamed(String username) {
        // Looks up the user by name within this gateway only, so the same name on another gateway
        // does not match.
        User user = userDAO.findUserByUserNameAndGateway(username, gateway);
        if (user == null) {
            // Raised before any message is built, so a bad name never produces a partial mail.
            throw new IllegalArgumentException("No user " + username + " on " + gateway.getName());
        }
        return user;
    }

    @SuppressWarnings("rawtypes")
    private static String joined(Collection items) {
        // Puts ", " between elements: [A, B, C] gives "A, B, C" and an empty collection gives "".
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0) {
                joined.append(", ");
            }
            // append(Object) uses String.valueOf, so a null element prints as "null".
            joined.append(item);
        }
        return joined.toString();
    }
}
