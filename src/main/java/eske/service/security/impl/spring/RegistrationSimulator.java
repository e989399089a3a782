package eske.service.security.impl.spring;

import eske.model.GatewayImpl;
import eske.model.security.User;
import eske.service.security.api.AccountService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simulates users registering on the gateway: each gets a new user name (from the run's start
 * time), registers through the account service and confirms, as a user following the
 * confirmation mail would.
 */
public class RegistrationSimulator {

    private static final Log LOG = LogFactory.getLog(RegistrationSimulator.class);

    private final AccountService accountService;

    private final GatewayImpl gateway;

    private final String emailDomain;

    /**
     * @param emailDomain the domain of the simulated users' e-mail addresses
     */
    public RegistrationSimulator(AccountService accountService, GatewayImpl gateway, String emailDomain) {
        this.accountService = accountService;
        this.gateway = gateway;
        this.emailDomain = emailDomain;
    }

    /**
     * @return the registered users
     */
    public List<User> register(int numUsers) {
        String run = Long.toString(System.currentTimeMillis(), Character.MAX_RADIX);
        List<User> users = new ArrayList<User>();
        for (int i = 1; i <= numUsers; i++) {
            String userName = "sim" + run + "_" + i;
            User user = new User(gateway, userName, userName + "-password", "Simulated", "User " + i,
                    userName + "@" + emailDomain);
            user.setOrganization("Registration simulator");
            accountService.registerUser(user);
            accountService.confirmRegistration(user.getConfirmation(), gateway);
            LOG.info("Registered user " + userName + " with OpenID " + user.getOpenid());
            users.add(user);
        }
        return users;
    }
}
