package eske.dao.metrics.api;

import eske.model.metrics.UserAgent;
import java.util.List;

/**
 * Stores and finds the user agents (browsers, tools) that made requests.
 */
public interface UserAgentDAO {

    UserAgent getUserAgent(String name);

    List<UserAgent> getUserAgents();

    void storeUserAgent(UserAgent userAgent);
}

