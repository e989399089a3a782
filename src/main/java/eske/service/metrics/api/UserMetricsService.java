/*
 * Declares how user logins, with a given date or without one, and user searches are recorded for
 * metrics; SPRING_CONTEXT names the bean in the Spring context.
 */
package eske.service.metrics.api;

import eske.model.metrics.UserLoginType;
import eske.model.metrics.UserSearchType;
import eske.model.query.QueryInput;
import eske.model.security.User;

import java.util.Date;

public interface UserMetricsService {
    //the spring context xml name for this bean, not the impl
    public static final String SPRING_CONTEXT = "userMetricsService";

    public void storeUserLogin(User user, Date date, UserLoginType loginType);

    public void storeUserLogin(User user, UserLoginType loginType);

    public void storeUserSearch(User currentUser, QueryInput input, UserSearchType searchType);
}
