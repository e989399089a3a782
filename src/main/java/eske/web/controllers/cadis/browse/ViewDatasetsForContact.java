/*
 * Shows the top-level catalogs tied to a contact named by the "contactId" request parameter, using
 * the view name set at construction. When the parameter is missing, both the contact and its
 * collections stay null, and both nulls are still put in the model under "contact" and
 * "collections".
 */
package eske.web.controllers.cadis.browse;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactImpl;
import eske.service.metadata.api.CatalogService;
import eske.web.bind.ServletRequestUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

public class ViewDatasetsForContact extends ParameterizableViewController {
	private CatalogService catalogService;
	
	protected ViewDatasetsForContact(CatalogService catalogService, String viewName) {
		this.setViewName(viewName);
		this.catalogService = catalogService;
	}
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		UUID contactId = ServletRequestUtils.getUUIDParameter(request, "contactId");
		List<DatasetImpl> collections = null;
		Contact contact = null;
		
		if (contactId != null) {
				contact = catalogService.getContact(new ObjectIdentityImpl(ContactImpl.class, contactId));
				// The catalogs are looked up from the fetched contact object rather than from the
				// id, so this call receives whatever getContact returned for that id.
				collections = catalogService.findTopLevelCatalogsForContact(contact);
		}

        ModelMap model = new ModelMap("collections", collections);
        model.addAttribute("contact", contact);
		
		return new ModelAndView(getViewName(), model);
	}
}
