/*
 * Answers account lookups from other gateways. Each public method runs inside the transaction
 * template, resolves the user through getUser, and copies what it needs into a String array before
 * the transaction ends, so only plain strings are returned. getUserInfo returns five account
 * fields in a fixed order, and getUserAttributes returns the user's valid group names.
 */
package eske.service.security.impl.spring;

import eske.model.GatewayImpl;
import eske.model.security.Membership;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.RemoteAttributesService;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The accounts of this gateway's users, for other gateways (their
 * RemoteAttributesServiceProxyHessianImpl). A user is named by OpenID or by user name on this
 * gateway; an unknown one is an IllegalArgumentException.
 */
public class RemoteAttributesServiceImpl implements RemoteAttributesService {

    private final AccountService accountService;
    private final GatewayImpl gateway;
    private final TransactionTemplate transactionTemplate;

    public RemoteAttributesServiceImpl(AccountService accountService, GatewayImpl gateway,
            TransactionTemplate transactionTemplate) {
        this.accountService = accountService;
        this.gateway = gateway;
        this.transactionTemplate = transactionTemplate;
    }

    public String[] getUserInfo(final String username) throws IllegalArgumentException {
        // The template commits when the callback returns and rolls back when it throws, so an
        // unknown user's IllegalArgumentException reaches the caller after the rollback.
        return (String[]) transactionTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                User user = getUser(username);
                // Fixed order: user name, first name, last name, e-mail, organization.
                return new String[] { user.getUserName(), user.getFirstName(), user.getLastName(), user.getEmail(),
                        user.getOrganization() };
            }
        });
    }

    /**
     * One attribute: the names of the groups the user is a VALID member of, comma-delimited.
     */
    public String[] getUserAttributes(final String username) throws IllegalArgumentException {
        return (String[]) transactionTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                // The linked set drops repeated group names and keeps the order in which the
                // memberships were iterated.
                Set<String> groups = new LinkedHashSet<String>();
                for (Membership membership : getUser(username).getMemberships()) {
                    if (membership.getStatus() == Status.VALID) {
                        groups.add(membership.getGroup().getName());
                    }
                }
                StringBuilder list = new StringBuilder();
                for (String group : groups) {
                    // VALID memberships in a and b plus a pending one in c give "a,b"; no valid
                    // membership gives a single empty string.
                    list.append(list.length() == 0 ? "" : ",").append(group);
                }
                return new String[] { list.toString() };
            }
        });
    }

    private User getUser(String username) {
        // The OpenID is tried first, so a match there wins over a user whose user name on this
        // gateway is the same string.
        User user = accountService.getUserByOpenid(username);
        if (user == null) {
            user = accountService.getUserByUsernameAndGateway(username, gateway);
        }
        if (user == null) {
            throw new IllegalArgumentException("No user " + username);
        }
        return user;
    }
}
