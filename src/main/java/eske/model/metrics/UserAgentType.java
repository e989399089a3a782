/*
 * Read-only entity holding a name and a Long identifier.
 */
package eske.model.metrics;

public class UserAgentType {

	private Long identifier;

	private String name;

	protected UserAgentType() {
		super();
	}

	public String getName() {
		return name;
	}

}
