/*
 * Builds the ListSets response by walking each set spec in OaiParameters.SET_SPECS. For each spec
 * it looks up the path in the semantic facets config, asks the store's language driver for an
 * instances query on the path's last element, and runs it. Each result becomes one set element.
 * Its setSpec is the spec plus the URI's local name, and optional setName and setDescription come
 * from the instance's rdfs:label and rdfs:comment. All specs append to one shared root. If none
 * yields a set, the no-set-hierarchy error is thrown.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.model.query.OntoParsMap;
import eske.model.query.SemanticFacetsConfig;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.oai.exceptions.OaiRepositoryNoSetHierarchyException;
import eske.service.query.api.QueryException;
import eske.service.query.impl.TripleStoreServiceUtils;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Service("listSetsHandler")
public class TripleStoreListSetsHandler extends
		AbstractTripleStoreOaiRepositoryRequestHandler {

	/**
	 * Expanded once from prefixed form, so these full predicate URIs can be matched against the
	 * statements returned by the store.
	 */
	private final static String LABEL = OntoParsMap.decodeNamespace("rdfs:label");
	private final static String COMMENT = OntoParsMap.decodeNamespace("rdfs:comment");

	/**
	 * Maps each OAI set spec to its path list; supplied through the constructor qualified as
	 * "applicationQueryConfig" or through the setter.
	 */
	private SemanticFacetsConfig config;

	@Autowired
	public TripleStoreListSetsHandler(
			@Qualifier("applicationQueryConfig") SemanticFacetsConfig config) {
		this.config = config;
	}

	@Override
	public Element process(HttpServletRequest request)
			throws ServletException, OaiRepositoryException {
		Element rootEl = new Element("ListSets",
				OaiParameters.NAMESPACE_OAI);

		// A spec with no configured path throws IllegalArgumentException from the assert, which is
		// not caught below, so it aborts the whole response.
		for (String setSpec : OaiParameters.SET_SPECS) {
			processHierarchy(setSpec, rootEl);
		}

		// Reached with no children only when every spec returned zero instances.
		if (rootEl.getChildren().isEmpty()) {
			throw new OaiRepositoryNoSetHierarchyException(
					"No sets found in repository");
		}
		return rootEl;
	}

	private void processHierarchy(String setSpec, Element rootEl)
			throws ServletException {
		try {
			Assert.isTrue(this.config.getPath(setSpec) != null,
					"Invalid OAI setSpec:" + setSpec);
			List<String> path = this.config.getPath(setSpec);
			// The type is the last path element; an empty path makes the index -1, and get then
			// throws IndexOutOfBoundsException.
			String type = path.get(path.size() - 1);
			// An empty constraint collection is passed to the driver.
			Collection constraints = new HashSet<>();

			TripleStoreLanguageDriver driver = tripleStoreService
					.getTripleStoreLanguageDriver();
			String query = driver.buildGetInstancesQuery(type, path,
					constraints);

			List<String[]> results = tripleStoreService.executeTupleQuery(query,
					driver.getQueryLanguage(), false);

			for (String[] result : results) {
				// Only the first result column is used; the store gives it as a prefixed name, so it
				// is expanded to the instance URI.
				String uri = OntoParsMap.decodeNamespace(result[0]);

				// All statements with this instance as subject are fetched once, then searched
				// locally for both the label and the comment.
				List<Triple> ctriples = tripleStoreService
						.executeStatementQuery(Triple.getInstance(uri, null,
								null));

				Element setEl = new Element("set",
						OaiParameters.NAMESPACE_OAI);
				rootEl.addContent(setEl);

				Element setSpecEl = new Element("setSpec",
						OaiParameters.NAMESPACE_OAI);
				// For spec "project" and a URI ending in "#Ocean", this yields "project:Ocean";
				// with no '#', indexOf gives -1, substring(0) keeps the whole URI, and the result
				// is "project:" followed by the full URI.
				setSpecEl.setText(setSpec + ":"
						+ uri.substring(1 + uri.indexOf("#")));
				setEl.addContent(setSpecEl);

				String label = TripleStoreServiceUtils
						.getValueForSubjectAndPredicate(ctriples, uri, LABEL);
				// hasText is false for null, empty or whitespace-only values, so such labels
				// produce no setName element.
				if (StringUtils.hasText(label)) {
					Element setNameEl = new Element("setName",
							OaiParameters.NAMESPACE_OAI);
					setNameEl.setText(TripleUtils.normalizeLiteral(label));
					setEl.addContent(setNameEl);
				}

				String comment = TripleStoreServiceUtils
						.getValueForSubjectAndPredicate(ctriples, uri, COMMENT);
				if (StringUtils.hasText(comment)) {
					Element setDescriptionEl = new Element(
							"setDescription",
							OaiParameters.NAMESPACE_OAI);
					setDescriptionEl.setText(TripleUtils
							.normalizeLiteral(comment));
					setEl.addContent(setDescriptionEl);
				}
			}
		} catch (QueryException e) {
			// Failures from either query stop processing of the remaining specs and reach the
			// caller as a ServletException.
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * Replaces the config given to the constructor, and so changes which paths later requests
	 * resolve.
	 */
	public void setConfig(SemanticFacetsConfig config) {
		this.config = config;
	}

}
