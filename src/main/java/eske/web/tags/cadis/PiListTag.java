/*
 * A tag that publishes, as the page attribute "pis", the contacts returned by the catalog
 * service's findPIsWithTopLevelCatalogs, kept in the order returned. When a chosen PI identifier
 * is set, the contact with that UUID is also published as "chosenPi". The "catalogService" bean is
 * looked up from the request's Spring web application context each time the tag starts, and the
 * body is skipped.
 */
package eske.web.tags.cadis;

import eske.model.metadata.descriptive.Contact;
import eske.service.metadata.api.CatalogService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.safehaus.uuid.UUID;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class PiListTag extends TagSupport {
	
	private static final long serialVersionUID = 1L;
	
	private CatalogService catalogService;
	
	/**
	 * Holds the tag attribute as a UUID string; when it is null, no "chosenPi" is set.
	 */
	private String chosenPiIdentifier;
	
	private List<Contact> pis;
	
	public int doStartTag() throws JspException {
		
		WebApplicationContext webApplicationContext = RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
		
		catalogService = (CatalogService) webApplicationContext.getBean("catalogService");
		
		// The contacts are copied into a new ArrayList, and the page receives this list rather
		// than the collection the service returned.
		pis = new ArrayList<Contact>(catalogService.findPIsWithTopLevelCatalogs());
		
		pageContext.setAttribute("pis", pis);
		
		if(this.chosenPiIdentifier != null) {
			UUID piIdentifier = new UUID(chosenPiIdentifier);
			// There is no break in this loop, so if several contacts share the identifier, the
			// last one becomes "chosenPi".
			for(Iterator<Contact> _piIter = pis.iterator(); _piIter.hasNext();) {
				Contact _pi = _piIter.next(); 
				if(_pi.getIdentifier().equals(piIdentifier)) {
					pageContext.setAttribute("chosenPi", _pi);
				}
			}
		}
		
		return SKIP_BODY;
	}
	
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public String getChosenPiIdentifier() {
		return this.chosenPiIdentifier;
	}

	public void setChosenPiIdentifier(String chosenPiIdentifier) {
		this.chosenPiIdentifier = chosenPiIdentifier;
	}	
}
