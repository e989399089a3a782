/*
 * Persistable entity naming a client user agent, with an ignore flag and an optional
 * UserAgentType. The public constructor sets ignore to false and leaves the type null; the
 * protected one leaves every field null.
 */
package eske.model.metrics;

import eske.model.AbstractPersistableEntity;

import java.io.Serializable;

public class UserAgent extends AbstractPersistableEntity{
	
	private static final long serialVersionUID = 1L;

	private String name;
	
	private Boolean ignore;
	
	private UserAgentType userAgentType;
	
	protected UserAgent(){
		super();
	}
	
	public UserAgent(Serializable identifier, Serializable versionIdentifier, String name){
		super(identifier,versionIdentifier);
		this.name = name;
		this.ignore = false;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Returns the boxed flag, which is null after the protected constructor.
	 */
	public Boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(Boolean ignore) {
		this.ignore = ignore;
	}

	public UserAgentType getUserAgentType() {
		return userAgentType;
	}

	
}
