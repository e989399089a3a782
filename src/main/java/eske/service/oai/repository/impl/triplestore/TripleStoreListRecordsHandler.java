/*
 * Answers ListRecords by calling the shared list logic in the parent with true, the only point
 * where it differs from the ListIdentifiers handler, which passes false.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.service.oai.exceptions.OaiRepositoryException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.stereotype.Service;

@Service("listRecordsHandler")
public class TripleStoreListRecordsHandler extends
		TripleStoreAbstractListIdentifiersOrRecordsHandler {

	@Override
	public Element process(HttpServletRequest request)
			throws ServletException, OaiRepositoryException {
		return process(request, true);
	}
}
