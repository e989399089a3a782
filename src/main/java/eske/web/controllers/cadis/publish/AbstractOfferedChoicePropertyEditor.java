package eske.web.controllers.cadis.publish;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds a list of objects by UUID against the ones the command offers, so the stored objects are reused. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public abstract class AbstractOfferedChoicePropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	protected AbstractOfferedChoicePropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}

	protected Object convertElement(Object element) {
		Object result = lookup(command, new UUID((String) element));
		if (result == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(element).toString());
		}
		return result;
	}

	/**
	 * The object with this identifier among those the command offers, or null.
	 */
	protected abstract Object lookup(CadisCommand command, UUID identifier);
}
