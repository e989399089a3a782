package eske.web.controllers.cadis.publish;

import eske.model.metadata.activities.observing.InstrumentType;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds instrument types by UUID against the ones the command offers, so the stored objects are reused. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public class InstrumentTypePropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	public InstrumentTypePropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}

	protected Object convertElement(Object element) {
		InstrumentType result = command.getInstrumentTypeByIndentifier(new UUID((String) element));
		if (result == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(element).toString());
		}
		return result;
	}
}
