package eske.web.controllers.cadis.publish;

import org.safehaus.uuid.UUID;

/**
 * Binds locations by UUID against the ones the command offers (see {@link AbstractOfferedChoicePropertyEditor}).
 */
public class LocationPropertyEditor extends AbstractOfferedChoicePropertyEditor {

	public LocationPropertyEditor(CadisCommand cadisCommand) {
		super(cadisCommand);
	}

	protected Object lookup(CadisCommand command, UUID identifier) {
		return command.getLocationByIdentifier(identifier);
	}
}
