package eske.web.controllers.cadis.publish;

import eske.model.metadata.descriptive.Contact;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * This property editor retrieves contact objects from a CadisCommand object
 * and assigns them accordingly.  This allows persistent Contact objects to be
 * reassigned.
 *
 */
public class ContactPropertyEditor extends CustomCollectionEditor {
	private CadisCommand command;
	
	public ContactPropertyEditor(CadisCommand command) {
		super(List.class);
		this.command = command;
	}
	
	/**
	 * An empty submitted value becomes a null list element. Any other value is read as a UUID and
	 * looked up among the contacts the command already holds.
	 */
	protected Object convertElement(Object element) {
		if (element.equals("")) {
			return null;
		}
		UUID contactUUID = new UUID((String)element);
		Contact contact = command.getContactByIdentifier(contactUUID);
		
		return contact;
	}
}
