/*
 * Enumerates two login kinds: web application login and PK login.
 */
package eske.model.metrics;

public enum UserLoginType {
	  WEB_APPLICATION_LOGIN,
	  PK_LOGIN;	
}
