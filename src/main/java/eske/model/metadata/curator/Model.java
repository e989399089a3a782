/*
 * A ModelComponent whose RDF ID prefers its ID-type persistent identifier and otherwise derives
 * one from the name.
 */
package eske.model.metadata.curator;

import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;

public class Model extends ModelComponent {

	private static final long serialVersionUID = 1L;

	public Model() {
		super();
	}

	public Model(String name) {
		super(name);
	}

	@Override
	public String getRdfId() {
		PersistentIdentifier pid = getIdentifierOfType(IdentifierType.ID);
		if (pid != null) {
			return pid.getPersistentIdentifier();
		} else {
			// Only spaces become underscores: the name "Sea Ice" gives "model_sea_ice".
			return new StringBuilder("model_").append(this.getName().toLowerCase().replaceAll(" ", "_")).toString();
		}
	}
}
