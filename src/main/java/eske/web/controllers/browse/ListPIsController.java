/*
 * Serves a read-only page listing the contacts that the catalog service returns as principal
 * investigators with top-level catalogs, rendered by the view name fixed at construction.
 */
package eske.web.controllers.browse;

import eske.model.metadata.descriptive.Contact;
import eske.service.metadata.api.CatalogService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

public class ListPIsController extends ParameterizableViewController {

    private CatalogService catalogService;

    protected ListPIsController(CatalogService catalogService, String viewName) {
        setViewName(viewName);
        this.catalogService = catalogService;
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws Exception {
        List<Contact> PIsWithTopLevelCatalogs = catalogService.findPIsWithTopLevelCatalogs();
        // The list reaches the view under the single model key contacts.
        return new ModelAndView(getViewName(), new ModelMap("contacts", PIsWithTopLevelCatalogs));
    }
}
