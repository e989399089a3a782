package eske.web.controllers.cadis.publish;

import org.safehaus.uuid.UUID;

/**
 * Binds instrument types by UUID against the ones the command offers (see {@link AbstractOfferedChoicePropertyEditor}).
 */
public class InstrumentTypePropertyEditor extends AbstractOfferedChoicePropertyEditor {

	public InstrumentTypePropertyEditor(CadisCommand cadisCommand) {
		super(cadisCommand);
	}

	protected Object lookup(CadisCommand command, UUID identifier) {
		return command.getInstrumentTypeByIndentifier(identifier);
	}
}
