/*
 * Answers ListMetadataFormats with a fixed list of four formats, whose prefixes and namespaces
 * come from OaiParameters: oai_dc, RDF, DIF and ISO. If an identifier parameter is present, the
 * triple store is first queried with that identifier as subject. An empty result raises the
 * id-does-not-exist error. A known identifier still receives the same four formats.
 * addMetadataFormat builds one metadataFormat child per call, holding the prefix, schema location
 * and namespace, so the call order fixes the output order.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.model.query.Triple;
import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.oai.exceptions.OaiRepositoryIdDoesNotExistException;
import eske.service.query.api.QueryException;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.ServletRequestUtils;

@Service("listMetadataFormatsHandler")
public class TripleStoreListMetadataFormatsHandler extends
		AbstractTripleStoreOaiRepositoryRequestHandler {

	@Override
	public Element process(HttpServletRequest request)
			throws ServletException, OaiRepositoryException {
		// getStringParameter returns null when the parameter is absent, so the identifier is
		// optional and the existence check is skipped.
		String identifier = ServletRequestUtils.getStringParameter(request,
				"identifier");

		if (identifier != null) {
			try {
				// The pattern sets the identifier as subject and leaves predicate and object null.
				List<Triple> triples = tripleStoreService
						.executeStatementQuery(Triple.getInstance(identifier,
								null, null));
				// Any statement at all counts as existence; only an empty list is reported as an
				// unknown item.
				if (triples.size() == 0) {
					throw new OaiRepositoryIdDoesNotExistException(
							"Item not found: " + identifier);
				}

			} catch (QueryException e) {
				// Only the query failure's message is carried into the ServletException.
				throw new ServletException(e.getMessage());
			}
		}
		Element rootEl = new Element("ListMetadataFormats",
				OaiParameters.NAMESPACE_OAI);

		addMetadataFormat(rootEl, OaiParameters.NAMESPACE_OAI_DC.getPrefix(),
				"http://www.openarchives.org/OAI/2.0/oai_dc.xsd",
				OaiParameters.NAMESPACE_OAI_DC.getURI().toString());

		addMetadataFormat(rootEl, OaiParameters.NAMESPACE_RDF.getPrefix(),
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#",
				OaiParameters.NAMESPACE_RDF.getURI().toString());

		addMetadataFormat(rootEl, OaiParameters.NAMESPACE_DIF.getPrefix(),
				"http://ndg.nerc.ac.uk/schemas/dif_v9.4.xsd",
				OaiParameters.NAMESPACE_DIF.getURI().toString());

		addMetadataFormat(rootEl, OaiParameters.NAMESPACE_ISO.getPrefix(),
				"http://www.isotc211.org/2005/gmd/metadataEntity.xsd",
				OaiParameters.NAMESPACE_ISO.getURI().toString());

		return rootEl;
	}

	/**
	 * The child is attached to the root before it is filled; JDOM holds the element itself, so the
	 * later additions still appear in the output.
	 */
	private void addMetadataFormat(Element rootEl, String metadataPrefix,
			String metadataSchema, String metadataNamespace) {
		Element metadataFormatEl = new Element("metadataFormat",
				OaiParameters.NAMESPACE_OAI);
		rootEl.addContent(metadataFormatEl);

		Element metadataPrefixEl = new Element(
				"metadataPrefix",
				OaiParameters.NAMESPACE_OAI);
		metadataPrefixEl.setText(metadataPrefix);
		metadataFormatEl.addContent(metadataPrefixEl);

		Element schemaEl = new Element(
				"schema",
				OaiParameters.NAMESPACE_OAI);
		schemaEl.setText(metadataSchema);
		metadataFormatEl.addContent(schemaEl);

		Element metadataNamespaceEl = new Element(
				"metadataNamespace",
				OaiParameters.NAMESPACE_OAI);
		metadataNamespaceEl.setText(metadataNamespace);
		metadataFormatEl.addContent(metadataNamespaceEl);
	}
}
