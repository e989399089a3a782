package eske.service.security.impl.spring;

import eske.dao.security.api.UserDAO;
import eske.model.GatewayImpl;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.security.api.AuthenticationResult;
import eske.service.security.api.AuthenticationService;

import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Checks a password against the encoded one stored for the account. Only a VALID account logs
 * in; when the password is right but the account is not valid, the result names the user so the
 * caller can tell why.
 */
@Transactional(readOnly = true)
public class AuthenticationServiceImpl implements AuthenticationService {

    private final UserDAO userDAO;

    private final GatewayImpl gateway;

    private final PasswordEncoder passwordEncoder;

    public AuthenticationServiceImpl(UserDAO userDAO, GatewayImpl gateway, PasswordEncoder passwordEncoder) {
        this.userDAO = userDAO;
        this.gateway = gateway;
        this.passwordEncoder = passwordEncoder;
    }

    /**
     * The account of the OpenID, on any gateway.
     */
    public AuthenticationResult authenticateByOpenid(String openid, String password) throws Exception {
        return authenticate(userDAO.findUserByOpenid(openid), password);
    }

    /**
     * The account of the user name on this gateway.
     */
    public AuthenticationResult authenticateByUsername(String username, String password) throws Exception {
        return authenticate(userDAO.findUserByUserNameAndGateway(username, gateway), password);
    }

    private AuthenticationResult authenticate(User user, String password) {
        // The encoder reads the salt from the stored value, which must be an MD5 crypt.
        if (user == null || user.getPassword() == null || password == null || !user.getPassword().startsWith("$1$")
                || !passwordEncoder.isPasswordValid(user.getPassword(), password, null)) {
            return new AuthenticationResult(false, null);
        }
        if (user.getStatus() != Status.VALID) {
            return new AuthenticationResult(false, user);
        }
        return new AuthenticationResult(true, user);
    }
}
