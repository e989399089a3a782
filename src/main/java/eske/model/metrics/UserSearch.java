package eske.model.metrics;

import eske.model.AbstractPersistableEntity;
import eske.model.security.User;

import java.util.Date;

/**
 * One search run by a user: when, what kind, and the query as text.
 */
public class UserSearch extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private User user;

	private Date dateCreated;

	private UserSearchType searchType;

	private String query;

	protected UserSearch() {
		super();
	}

	/**
	 * Creates the record with a new identifier.
	 */
	public UserSearch(User user, Date dateCreated, UserSearchType searchType, String query) {
		super(true);
		this.user = user;
		this.dateCreated = dateCreated;
		this.searchType = searchType;
		this.query = query;
	}

}
