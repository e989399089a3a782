/*
 * Resolves the theme for each HTTP request by falling back to the default theme name configured on
 * the inherited FixedThemeResolver, then logs the choice.
 */
package eske.web.ui;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.ProjectImpl;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.theme.FixedThemeResolver;

public class RequestThemeResolver extends FixedThemeResolver {

	private static Log LOG = LogFactory.getLog(RequestThemeResolver.class);

	@Override
	public String resolveThemeName(HttpServletRequest request) {
		// The theme starts as null, so each null check below passes and the default name is what
		// gets returned.
		String theme = null;
		// project and dataset are read but do not yet affect the theme
		ProjectImpl project = (ProjectImpl) request.getAttribute("project");

		if (theme == null) {
			// A non-null "dataset" attribute that is not a DatasetImpl makes this cast throw
			// ClassCastException.
			DatasetImpl datasetCheck = (DatasetImpl) request.getAttribute("dataset");
		}

		if (theme == null) {
			theme = getDefaultThemeName();
		}

		LOG.debug("Request resolved to theme: " + theme);
		return theme;
	}

}
