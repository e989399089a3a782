package eske.web.controllers.cadis.publish;

import org.safehaus.uuid.UUID;

/**
 * Binds platform types by UUID against the ones the command offers (see {@link AbstractOfferedChoicePropertyEditor}).
 */
public class PlatformTypePropertyEditor extends AbstractOfferedChoicePropertyEditor {

	public PlatformTypePropertyEditor(CadisCommand cadisCommand) {
		super(cadisCommand);
	}

	protected Object lookup(CadisCommand command, UUID identifier) {
		return command.getPlatformTypeByIdentifier(identifier);
	}
}
