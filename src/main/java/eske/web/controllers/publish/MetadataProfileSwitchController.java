/*
 * Picks the URL a publish request is redirected to, based on a metadata profile name. The profile
 * comes from the dataset named by parentDatasetId, else by datasetId, else from the gateway.
 * redirectMap, set through setRedirectMap, maps profile names to URLs, and defaultRedirect is used
 * when there is no non-blank entry. The incoming request parameters are passed along on the
 * redirect.
 */
package eske.web.controllers.publish;

import eske.model.Gateway;
import eske.model.metadata.DatasetImpl;
import eske.service.metadata.api.MetadataService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Given the metadata profile, figures out the appropriate 
 * publish URL to use.
 */
public class MetadataProfileSwitchController extends AbstractController {
	
	private final String defaultRedirect;
	/**
	 * Keys are profile names, values are redirect URLs; it stays empty until setRedirectMap
	 * replaces it.
	 */
	private Map<String, String> redirectMap = new HashMap<String, String>();	
	private final MetadataService metadataService;
	private Gateway gateway;
		
	public MetadataProfileSwitchController(String defaultRedirect, MetadataService metadataService, Gateway gateway) {
		this.defaultRedirect = defaultRedirect;
		this.metadataService = metadataService;			
		this.gateway = gateway;		
	}
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String redirect = defaultRedirect;
		// When both parameters are present, the parent's profile wins and datasetId is never
		// looked up.
		String metadataProfile = getMetadataProfile(request, "parentDatasetId");
		if (metadataProfile == null) 
			metadataProfile = getMetadataProfile(request, "datasetId");
		if (metadataProfile == null)
			metadataProfile = gateway.getMetadataProfile().getProfileName(); 
		// A mapped URL that is blank falls back to defaultRedirect instead of redirecting to an
		// empty path.
		if (StringUtils.hasText(metadataProfile) && StringUtils.hasText(redirectMap.get(metadataProfile))) {
			redirect = redirectMap.get(metadataProfile);
		}
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder("Redirecting to URL=").append(redirect)
					.append(" (metadata profile=").append(metadataProfile).append(")").toString());
		}
		// The original parameters are forwarded so the target page still receives the dataset ids.
		Map<String,String> pars = request.getParameterMap();
		return new ModelAndView(new RedirectView(redirect, true), pars);
	}


	
	/**
	 * Returns null only when the parameter is absent or blank; an id that loads no dataset fails
	 * the assertion instead of falling through to the next source.
	 */
	private String getMetadataProfile(HttpServletRequest request, String parName) throws ServletRequestBindingException {
		if (StringUtils.hasText(ServletRequestUtils.getStringParameter(request, parName))) {
			String uuid = ServletRequestUtils.getStringParameter(request, parName);
			DatasetImpl dataset = metadataService.getDataset(
					new UUID(uuid));
			Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=")
				.append(uuid).toString());
			return dataset.getMetadataProfile().getProfileName();
		}
		return null;
	}



	/**
	 * Replaces the whole map; entries are not merged with earlier ones.
	 */
	public void setRedirectMap(Map<String, String> redirectMap) {
		this.redirectMap = redirectMap;
	}
}
