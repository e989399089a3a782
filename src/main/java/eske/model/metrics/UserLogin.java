package eske.model.metrics;

import eske.model.AbstractPersistableEntity;
import eske.model.security.User;

import java.util.Date;

/**
 * One login of a user, with its time and kind.
 */
public class UserLogin extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private User user;

	private Date dateCreated;

	private UserLoginType loginType;

	protected UserLogin() {
		super();
	}

	/**
	 * Creates the record with a new identifier.
	 */
	public UserLogin(User user, Date dateCreated, UserLoginType loginType) {
		super(true);
		this.user = user;
		this.dateCreated = dateCreated;
		this.loginType = loginType;
	}

}
