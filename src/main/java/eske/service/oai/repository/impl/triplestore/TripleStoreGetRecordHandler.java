/*
 * Answers the GetRecord verb by wrapping, in a GetRecord element of the OAI namespace, the single
 * record that the inherited getRecord builds for the requested identifier and metadata prefix.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.ServletRequestUtils;

@Service("getRecordHandler")
public class TripleStoreGetRecordHandler extends TripleStoreAbstractListIdentifiersOrRecordsHandler {

	@Override
	public Element process(HttpServletRequest request) throws ServletException, OaiRepositoryException {
		Element rootEl = new Element("GetRecord", OaiParameters.NAMESPACE_OAI);
		// getRequiredStringParameter throws a ServletException subclass when identifier or
		// metadataPrefix is missing, so no triple-store lookup happens.
		rootEl.addContent(getRecord(ServletRequestUtils.getRequiredStringParameter(request, "identifier"),
				ServletRequestUtils.getRequiredStringParameter(request, "metadataPrefix")));
		return rootEl;
	}
}
