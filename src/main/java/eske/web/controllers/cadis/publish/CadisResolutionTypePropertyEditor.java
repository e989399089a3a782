/*
 * Turns each submitted string in a resolution list into a CadisResolutionType by name through
 * valueOf, so the form values must be the exact constant names.
 */
package eske.web.controllers.cadis.publish;

import eske.model.metadata.CadisResolutionType;

import java.util.List;

import org.springframework.beans.propertyeditors.CustomCollectionEditor;

public class CadisResolutionTypePropertyEditor extends CustomCollectionEditor {
	
	public CadisResolutionTypePropertyEditor() {
		super(List.class);
	}

	protected Object convertElement(Object element) {
		// The cast assumes that every element arrives as a String.
		CadisResolutionType cadisResolutionType = CadisResolutionType.valueOf((String)element);

        return cadisResolutionType;
	}
}
