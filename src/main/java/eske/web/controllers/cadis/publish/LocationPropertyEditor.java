package eske.web.controllers.cadis.publish;

import eske.model.metadata.Location;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds locations by UUID against the ones the command offers, so the stored objects are reused. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public class LocationPropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	public LocationPropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}

	protected Object convertElement(Object element) {
		Location result = command.getLocationByIdentifier(new UUID((String) element));
		if (result == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(element).toString());
		}
		return result;
	}
}
