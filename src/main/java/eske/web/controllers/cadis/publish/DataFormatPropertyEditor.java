/*
 * Resolves each submitted identifier in a format list to a DataFormat held by the command. Each
 * string is parsed as a UUID before it is looked up, so the form must send identifiers in UUID
 * text form.
 */
package eske.web.controllers.cadis.publish;

import eske.model.metadata.DataFormat;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

public class DataFormatPropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;

	public DataFormatPropertyEditor(CadisCommand cadisCommand) {
		super(List.class);
		command = cadisCommand;
	}
	
	protected Object convertElement(Object element) {
		// TODO consider what happens on bad element value
		UUID dataFormatUUID = new UUID((String)element);
		// The command holds the selectable formats, so the result depends on what the command
		// returns for this identifier.
		DataFormat dataFormat = command.getDataFormatByIdentifier(dataFormatUUID);
		
		return dataFormat;
	}
}
