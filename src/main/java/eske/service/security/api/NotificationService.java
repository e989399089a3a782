/*
 * Declares the outgoing mail notifications: mailing-list subscription, password, username, openid,
 * confirmation and deletion messages to users, plus registration, role-change, group-form and
 * rejection messages to admins or users. Every method declares the same four checked exceptions,
 * covering JavaMail addressing, message sending, URI syntax and character encoding, so callers
 * must handle or propagate all four.
 */
package eske.service.security.api;

import eske.model.security.User;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public interface NotificationService {
	
	public void subscribeToMailingList(String serviceName, String email) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendPasswordToUser(String username, String password) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendDeletionNotificationToUser(String username) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendConfirmationToUser(User user, String confirmation) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendOpenidToUser(User user) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendUsernameToUser(User user) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	/**
	 * groups is a raw List, so the element type is not checked at compile time.
	 */
	public void sendPortalRegistrationToAdmin(String name, String email, List groups, String msg) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	/**
	 * Unlike the other methods, msg here is a List, not a single String.
	 */
	public void sendRolesChangeToAdmin(String name, String email, List groups, List msg) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	/**
	 * roles is a raw Collection, while mailingList is a typed list of strings.
	 */
	public void sendRolesChangeToUser(String fname, String lname, String email, Collection roles, String msg, List<String> mailingList) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendGroupRegistrationToAdmin(String gname, String fname, String lname, List<String> types, String desc) throws AddressException, MessagingException, UnsupportedEncodingException, URISyntaxException;
	
	public void sendGroupFormToUser(String gname,String name, String email, String msg) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	public void sendRejectionToUser(String name, String email, String reason) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
	
	/**
	 * names must be a concrete ArrayList, so a caller holding another List type has to copy it
	 * first.
	 */
	public void sendRejectionToAdmin(ArrayList names, String email, String reason ) throws AddressException, MessagingException, URISyntaxException, UnsupportedEncodingException;
}
