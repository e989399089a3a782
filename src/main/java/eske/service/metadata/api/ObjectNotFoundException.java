/*
 * Unchecked exception for a lookup that found nothing; it carries the ObjectIdentity that was
 * requested. getMessage returns a fixed sentence followed by the target's type and identifier, not
 * the message passed to a constructor, which stays only in the Throwable state.
 */
package eske.service.metadata.api;

import eske.model.ObjectIdentity;

public class ObjectNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when built with the no-argument constructor; getTargetDescription then adds nothing.
	 */
	private ObjectIdentity target;

	public ObjectNotFoundException() {
	}

	public ObjectNotFoundException(ObjectIdentity target) {
		this.target = target;
	}

	public ObjectNotFoundException(ObjectIdentity target, String message,
			Throwable cause) {
		super(message, cause);
		this.target = target;
	}

	public ObjectNotFoundException(ObjectIdentity target, String message) {
		super(message);
		this.target = target;
	}

	public ObjectNotFoundException(ObjectIdentity target, Throwable cause) {
		super(cause);
		this.target = target;
	}
	
	public ObjectIdentity getTarget(){
		return this.target;
	}
	
	/**
	 * Example: a target with type eske.model.metadata.DatasetImpl and identifier text abc gives
	 * "The resource you requested could not be found. Type: eske.model.metadata.DatasetImpl
	 * Identifier: abc".
	 */
	@Override
	public String getMessage() {
		return new StringBuilder("The resource you requested could not be found.")
			.append(getTargetDescription()).toString();
	}
	
	/**
	 * Each part is added only when its value is non-null and starts with a space so it joins the
	 * fixed sentence; with no target, or with both values null, the result is an empty string.
	 */
	protected String getTargetDescription(){
		String result = "";
		if(target != null && target.getJavaType() != null){
			result = new StringBuilder(result).append(" Type: ")
				.append(target.getJavaType().getName()).toString();
		}
		if(target != null && target.getIdentifier() != null){
			result = new StringBuilder(result).append(" Identifier: ")
				.append(target.getIdentifier()).toString();
		}
		return result;
	}
}
