package eske.web.controllers.cadis.publish;

import eske.model.metadata.TimeFrequency;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds time frequencies by UUID against the ones the command offers, so the stored objects are reused. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public class TimeFrequencyPropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	public TimeFrequencyPropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}

	protected Object convertElement(Object element) {
		TimeFrequency result = command.getTimeFrequencyByIdentifier(new UUID((String) element));
		if (result == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(element).toString());
		}
		return result;
	}
}
