package eske.web.controllers.cadis.publish;

import org.safehaus.uuid.UUID;

/**
 * Binds time frequencies by UUID against the ones the command offers (see {@link AbstractOfferedChoicePropertyEditor}).
 */
public class TimeFrequencyPropertyEditor extends AbstractOfferedChoicePropertyEditor {

	public TimeFrequencyPropertyEditor(CadisCommand cadisCommand) {
		super(cadisCommand);
	}

	protected Object lookup(CadisCommand command, UUID identifier) {
		return command.getTimeFrequencyByIdentifier(identifier);
	}
}
