package eske.model.metadata.descriptive;

/**
 * JavaBean for the purpose of associating the two properties of an object to
 * another object(i.e., {@link Contact} and {@link ContactType}).
 * 
 * 
 */
public interface TypedContact {
	
	public abstract Contact getContact();
	
	public abstract ContactType getContactType();
	
	/**
	 * Typed as Object, so callers must cast to the owner's actual type.
	 */
	public abstract Object getParentObject();
}
