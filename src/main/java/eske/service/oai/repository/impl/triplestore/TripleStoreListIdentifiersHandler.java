/*
 * Answers ListIdentifiers by calling the shared list logic in the parent with false, the only
 * point where it differs from the ListRecords handler, which passes true.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.service.oai.exceptions.OaiRepositoryException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.stereotype.Service;

@Service("listIdentifiersHandler")
public class TripleStoreListIdentifiersHandler extends
		TripleStoreAbstractListIdentifiersOrRecordsHandler {

	@Override
	public Element process(HttpServletRequest request)
			throws ServletException, OaiRepositoryException {
		return process(request, false);
	}
}
