/*
 * Declares storage of login records and search records, with one method for each.
 */
package eske.dao.metrics.api;

import eske.model.metrics.UserLogin;
import eske.model.metrics.UserSearch;

/**
 * Stores user logins and searches.
 */
public interface UserMetricsDAO {

    void storeUserLogin(UserLogin userLogin);

    void storeUserSearch(UserSearch userSearch);
}

