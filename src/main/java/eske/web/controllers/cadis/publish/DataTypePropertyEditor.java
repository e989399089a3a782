/*
 * Maps each string in a submitted list to a DataType constant by name through DataType.valueOf,
 * with no command or service needed.
 */
package eske.web.controllers.cadis.publish;

import eske.model.metadata.DataType;

import java.util.List;

import org.springframework.beans.propertyeditors.CustomCollectionEditor;

public class DataTypePropertyEditor extends CustomCollectionEditor {

	public DataTypePropertyEditor() {
		super(List.class);
	}
	
	protected Object convertElement(Object element) {
		DataType dataType = DataType.valueOf((String)element);
		
		return dataType;
	}

}
