package eske.model.metadata.descriptive.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.Gateway;
import eske.model.GatewayImpl;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.builder.ContactBuilder;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.model.security.User;
import eske.service.security.api.AccountService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds Contacts and ensures that they
 * are properly persisted within the ESKE
 * system.
 *
 * 
 */
public class ContactBuilderImpl extends AbstractBuilder implements ContactBuilder {
	
	/**
	 * Use a final, private static logger instance
	 */
	private static final Log LOG = LogFactory.getLog(ContactBuilderImpl.class);
	private DatasetRepository datasetRepository;
	private AccountService accountService;
	private Gateway gateway;
	private ContactFactory contactFactory;
	private String contactEmail;
	/**
	 * Keyed by first name joined directly to last name with no separator, so "Jo" and "Smith" give
	 * "JoSmith". Entries are only ever added, never removed.
	 */
	private Map<String, Contact> contactCache;
	
	
	/**
	 * Primary constructor
	 * @param datasetRepository The repository to access.
	 * @param accountService The account service access.
	 * @param gateway The gateway that the builder
	 * is working under.
	 */
	public ContactBuilderImpl(DatasetRepository datasetRepository,
								AccountService accountService,
								Gateway gateway,
								ContactFactory contactFactory)
	{
		this.datasetRepository = datasetRepository;
		this.accountService = accountService;
		this.gateway = gateway;
		this.contactFactory = contactFactory;
		
		contactCache = new HashMap<String, Contact>();
	}
	
	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.builder.ContactBuilder#build(java.lang.String)
	 */
	@Override
	public synchronized Contact build(String fullName) {
		
		// A null fullName throws NullPointerException here.
		String contactName = fullName.trim();
		String [] fullName2 = contactFactory.splitFullName(contactName);
		// Attempt to find the contact
		
		if (LOG.isTraceEnabled()) {
			LOG.trace( new StringBuilder().append("Building Contact: ").append(contactName).toString());
		}
		// Slots come from the factory's indices. With ContactFactoryImpl a one-word name fills
		// both first and last with that word.
		Contact contact = find(fullName2[contactFactory.getFirstNameIndex()],fullName2[contactFactory.getLastNameIndex()]);
		
		// If the search failed, create a new contact
		if(contact == null)
		{
			
			if (LOG.isTraceEnabled()) {
				LOG.trace( "Couldn't find contact, creating new instance.");
			}
			
			contact = create(fullName2[contactFactory.getFirstNameIndex()],fullName2[contactFactory.getLastNameIndex()]);
		}
		
		return contact;
		
	}

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.builder.ContactBuilder#build(String, String)
	 */
	@Override
	public synchronized Contact build(String firstName, String lastName) {
		
		// Trimming keeps the cache key and repository lookup in line with the trimmed names that
		// create stores. Null names throw NullPointerException.
		String trimmedFirstName = firstName.trim();
		String trimmedLastName = lastName.trim();
		
		// Attempt to find the contact
		if (LOG.isTraceEnabled()) {
			LOG.trace( new StringBuilder().append("Building Contact: ").append(trimmedFirstName).append(" ").append(trimmedLastName).toString());
		}
		Contact contact = find(trimmedFirstName, trimmedLastName);
		
		// If the search failed, create a new contact
		if(contact == null)
		{
			if (LOG.isTraceEnabled()) {
				LOG.trace( "Couldn't find contact, creating new instance.");
			}
			contact = create(trimmedFirstName, trimmedLastName);
		}
		
		return contact;
	}
	

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.builder.ContactBuilder#setEmail(java.lang.String)
	 */
	@Override
	public void setEmail(String email) {
		//replace common "at" and "dot" spoken entities
		this.contactEmail = email.replace(" AT ", "@").replace(" at ", "@").replace(" DOT ", ".").replace(" dot ", ".");
	}
	
	/**
	 * Attempts to find the contact based on the
	 * provided first and last name.
	 * @param firstName The contact's first name.
	 * @param lastName The contact's last name.
	 * @return The matching contact if it exists, null
	 * otherwise.
	 */
	protected Contact find(String firstName, String lastName)
	{
		Contact result = null;
		StringBuilder nameBuilder = new StringBuilder(firstName).append(lastName);
		
		// Don't attempt to do a lookup if we've already looked up this contact.
		// Having this cache available may reduce processing time and also ensures that
		// we don't create copies of the same entity while one is pending 'flush' to a database
		// layer.
		if (contactCache.containsKey(nameBuilder.toString()))
		{
			// A cached contact is returned as is, without another user or email lookup.
			result = contactCache.get(nameBuilder.toString());
		}
		else
		{
			// Otherwise, attempt to look up the contact and set the user/email information if
			// possible.
			result = this.datasetRepository.findContact(firstName, lastName);
			// Misses are not cached here. A repeated miss queries the repository again unless
			// create has since cached the name.
			if (result != null)
			{
				this.setUserAndEmail(result, firstName, lastName);
				this.contactCache.put(nameBuilder.toString(), result);
			}

		}
		
		
		return result;
	}
	
	protected Contact create(String firstName, String lastName)
	{
		Contact result = contactFactory.create(firstName, lastName);
		this.setUserAndEmail(result, firstName, lastName);
		// Only newly created contacts set the flush indicator. Found ones leave it untouched.
		FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		// Caching at once makes a later build with the same names return this unflushed instance
		// instead of a second copy.
		contactCache.put(new StringBuilder().append(firstName).append(lastName).toString(), result);
		return result;
	}
	
	/**
	 * Associates the contact with a user if it is a best attempt.
	 * Still required to associate a best-email as well since at
	 * that level it is not a valid email (say .com as yahoo.com)
	 * but can be used in search.
	 * @param contact
	 */
	protected void setUserAndEmail(Contact contact, String firstName, String lastName) {
		User userContact = null;
		// Contacts that already have a user are left unchanged, including their email.
		if (contact.getUser() == null) {
			//try emailString for match (perfect)
			if (contactEmail != null) {
				// The email is set even when no user matches it.
				contact.setEmail(contactEmail);
				// The gateway must be a GatewayImpl, or this throws ClassCastException.
				userContact = this.accountService.getUserByEmailAndGateway(contactEmail, (GatewayImpl)this.gateway);
			}
			//try using firstName/lastName for match (best guess)
			if (userContact == null) {
				// The name match is tried only when there is no email or no user has it.
				userContact = this.accountService.getUserByFirstAndLastName(firstName, lastName);
			}
			if (userContact != null) {
				contact.setUser(userContact);
			}				
		}
	}
}
