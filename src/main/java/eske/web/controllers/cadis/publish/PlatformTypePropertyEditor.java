package eske.web.controllers.cadis.publish;

import eske.model.metadata.activities.observing.PlatformType;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds platform types by UUID against the ones the command offers, so the stored objects are reused. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public class PlatformTypePropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	public PlatformTypePropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}

	protected Object convertElement(Object element) {
		PlatformType result = command.getPlatformTypeByIdentifier(new UUID((String) element));
		if (result == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(element).toString());
		}
		return result;
	}
}
