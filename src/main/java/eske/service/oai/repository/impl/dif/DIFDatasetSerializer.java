/*
 * Builds a DIF XML document for one dataset from a list of subject-predicate-value triples.
 * serialize looks only at triples whose subject equals the dataset identifier and maps each
 * recognised predicate to a DIF element. Simple literals become elements directly, while compound
 * ones are built by child serializers that get the full triple list and the triple's value as
 * their own subject. Each element is filed in a map under its DIF element name. Finally the fixed
 * metadata elements are added, and the map's contents are copied onto the root in the order of
 * XML_ELEMENTS_NAMES, so output order follows that array and not triple order.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.oai.OaiParameters;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.springframework.stereotype.Component;

/**
 * This class implements XML-generating functionalities for OAI 2.0
 * harvesting according to the DIF schemas.
 * 
 */
@Component("difDatasetSerializer")
public class DIFDatasetSerializer implements OaiXmlSerializer {
    /**
     * Child serializers for compound DIF elements. The contact serializer appears three times,
     * differing only in the role string passed in the constructor.
     */
    private final OaiXmlSerializer gatewaySerializer;
    private final OaiXmlSerializer locationSerializer;
    private final OaiXmlSerializer projectSerializer;
    private final OaiXmlSerializer isoTopicSerializer;
    private final OaiXmlSerializer gcmdTopicSerializer;
    private final OaiXmlSerializer investigatorContactSerializer;
    private final OaiXmlSerializer technicalContactContactSerializer;
    private final OaiXmlSerializer difAuthorContactSerializer;
    private final OaiXmlSerializer instrumentTypeSerializer;
    
    /**
     * Fixes the order of the root's children. Only keys listed here are written, and every key
     * that serialize stores appears in this list.
     */
    private static final String[] XML_ELEMENTS_NAMES = new String[] {"Entry_ID",
        "Entry_Title", "Personnel", "Parameters", "ISO_Topic_Category", "Keyword",
        "Sensor_Name", "Temporal_Coverage", "Spatial_Coverage", "Location",
        "Project", "Data_Center", "Reference", "Summary", "Related_URL",
        "Metadata_Name", "Metadata_Version", "Last_DIF_Revision_Date"};
    
    public DIFDatasetSerializer() {
        this.gatewaySerializer = new DIFGatewaySerializer();
        this.locationSerializer = new DIFLocationSerializer();
        this.projectSerializer = new DIFProjectSerializer();
        this.isoTopicSerializer = new DIFIsoTopicSerializer();
        this.gcmdTopicSerializer = new DIFGcmdTopicSerializer();
        // Each contact serializer is bound to one role string, so the predicate chosen below
        // decides the role written in Personnel.
        this.investigatorContactSerializer = new DIFContactSerializer("Investigator");
        this.technicalContactContactSerializer = new DIFContactSerializer("Technical Contact");
        this.difAuthorContactSerializer = new DIFContactSerializer("DIF Author");
        this.instrumentTypeSerializer = new DIFInstrumentTypeSerializer();
    }

    @Override
    public Element serialize(List<Triple> triples, String datasetIdentifier) {
        // The root is in the DIF namespace and declares both DIF and XSI. schemaLocation pairs the
        // namespace URI with a schema location, separated by a space, as the xsi:schemaLocation
        // format requires.
        Element rootEl = new Element("DIF", OaiParameters.NAMESPACE_DIF);
        rootEl.addNamespaceDeclaration(OaiParameters.NAMESPACE_DIF);
        rootEl.addNamespaceDeclaration(OaiParameters.NAMESPACE_XSI);
        rootEl.setAttribute(new Attribute("schemaLocation", 
                OaiParameters.NAMESPACE_DIF.getURI() + " "
                + "http://ndg.nerc.ac.uk/schemas/dif_v9.4.xsd",
                OaiParameters.NAMESPACE_XSI));
        
        // Maps a DIF element name to its elements, kept in the order they are produced.
        Map<String, List<Element>> map = new HashMap<String, List<Element>>();
        
        /*
         * Spatial coverage and temporal coverage collect several properties
         * each, so both elements are created up front and filled in during
         * the iteration.
         */
        Element spatialCoverageEl = DIF.buildElement("Spatial_Coverage", null);
        // Both coverage elements are stored before the loop, so they are always written, even as
        // empty elements when no coverage triples exist.
        this.storeElement("Spatial_Coverage", spatialCoverageEl, map);
        
        Element temporalCoverageEl = DIF.buildElement("Temporal_Coverage", null);
        this.storeElement("Temporal_Coverage", temporalCoverageEl, map);
                
        for (Triple triple : triples) {
            String sbj = triple.getSubject();
            // The predicate is encoded into prefixed form so that the comparisons below can use
            // the "esg:" and "rdfs:" forms.
            String prd = OntoParsMap.encodeNamespace(triple.getPredicate());
            String obj = triple.getValue();            
            
            // Only statements about the dataset itself are dispatched here. Statements about
            // nested resources are read by the child serializers from the same list.
            if (sbj.equals(datasetIdentifier)) {
                if (prd.equals("esg:hasUri")) {
                    this.storeElement("Entry_ID", DIF.buildElement("Entry_ID", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("rdfs:label")) {
                    this.storeElement("Entry_Title", DIF.buildElement("Entry_Title", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("esg:hasPI")) {
                    // Each investigator triple gives one Personnel element, serialized with the
                    // triple's value as the contact subject.
                    this.storeElement("Personnel", this.investigatorContactSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasDataCenterContact") || prd.equals("esg:hasResourceAuthor")) {
                    // Two different predicates share the technical-contact serializer, so both
                    // produce the same role.
                    this.storeElement("Personnel", this.technicalContactContactSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasMetadataContact")) {
                    this.storeElement("Personnel", this.difAuthorContactSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("rdfs:comment")) {
                    this.storeElement("Summary", DIF.buildElement("Summary", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("esg:hasGateway")) {
                    this.storeElement("Data_Center", this.gatewaySerializer.serialize(triples, obj), map);
                }                
                else if (prd.equals("esg:hasGcmdTopic")) {
                    this.storeElement("Parameters", this.gcmdTopicSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasIsoTopic")) {
                    this.storeElement("ISO_Topic_Category", this.isoTopicSerializer.serialize(triples, obj), map);
                }                
                else if (prd.equals("esg:hasTag")) {
                    this.storeElement("Keyword", DIF.buildElement("Keyword", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("esg:hasStartTime")) {
                    // Start and stop dates are appended to the shared Temporal_Coverage element in
                    // triple order. Repeated triples add repeated children.
                    Element startTimeEl = DIF.buildElement("Start_Date", TripleUtils.normalizeLiteral(obj));
                    temporalCoverageEl.addContent(startTimeEl);
                }
                else if (prd.equals("esg:hasStopTime")) {
                    Element stopTimeEl = DIF.buildElement("Stop_Date", TripleUtils.normalizeLiteral(obj));
                    temporalCoverageEl.addContent(stopTimeEl);
                }
                else if (prd.equals("esg:hasSouthLimit")) {
                    Element southernmostLimitEl = DIF.buildElement("Southernmost_Latitude", TripleUtils.normalizeLiteral(obj));
                    // Spatial bounds are appended in the order their triples arrive, not in a
                    // fixed north, south, east, west order.
                    spatialCoverageEl.addContent(southernmostLimitEl);
                }
                else if (prd.equals("esg:hasNorthLimit")) {
                    Element northernmostLimitEl = DIF.buildElement("Northernmost_Latitude", TripleUtils.normalizeLiteral(obj));
                    spatialCoverageEl.addContent(northernmostLimitEl);
                }
                else if (prd.equals("esg:hasWestLimit")) {
                    Element westernmostLimitEl = DIF.buildElement("Westernmost_Longitude", TripleUtils.normalizeLiteral(obj));
                    spatialCoverageEl.addContent(westernmostLimitEl);
                }
                else if (prd.equals("esg:hasEastLimit")) {
                    Element easternmostLimitEl = DIF.buildElement("Easternmost_Longitude", TripleUtils.normalizeLiteral(obj));
                    spatialCoverageEl.addContent(easternmostLimitEl);
                }
                else if (prd.equals("esg:hasLocation")) {
                    this.storeElement("Location", this.locationSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasInstrumentType")) {
                    this.storeElement("Sensor_Name", this.instrumentTypeSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasProject")) {
                    this.storeElement("Project", this.projectSerializer.serialize(triples, obj), map);
                }
                else if (prd.equals("esg:hasLastUpdate")) {
                    // Unlike the fixed metadata elements, the revision date is written only when a
                    // matching triple exists.
                    this.storeElement("Last_DIF_Revision_Date", DIF.buildElement("Last_DIF_Revision_Date", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("esg:hasReference")) {
                    this.storeElement("Reference", DIF.buildElement("Reference", TripleUtils.normalizeLiteral(obj)), map);
                }
                else if (prd.equals("rdfs:seeAlso")) {
                    // Each seeAlso triple gives one Related_URL element, with fixed content-type
                    // and description text and the URL taken from the triple's literal.
                    Element relatedUrlEl = DIF.buildElement("Related_URL", null);
                    
                    Element urlContentTypeEl = DIF.buildElement("URL_Content_Type", "GET DATA");
                    relatedUrlEl.addContent(urlContentTypeEl);
                    
                    Element urlEl = DIF.buildElement("URL", TripleUtils.normalizeLiteral(obj));
                    relatedUrlEl.addContent(urlEl);
                    
                    Element descriptionEl = DIF.buildElement("Description", "Data Center top-level access page for this resource");
                    relatedUrlEl.addContent(descriptionEl);
                    
                    this.storeElement("Related_URL", relatedUrlEl, map);
                }
            }
        }
        
        // The metadata name and version are added for every dataset, with constant values.
        this.storeElement("Metadata_Name", DIF.buildElement("Metadata_Name", "ESG DIF"), map);
        this.storeElement("Metadata_Version", DIF.buildElement("Metadata_Version", "1.0"), map);
        
        /*
         * Assemble document.
         */
        for (String key : XML_ELEMENTS_NAMES) {
            List<Element> elements = map.get(key);
            if (elements != null) {
                for (Element element : elements) {
                    rootEl.addContent(element);
                }
            }
        }
        
        return rootEl;
    }
    
    /**
     * Creates the list for a key on first use, then appends. Duplicates are kept, so repeated
     * triples produce repeated elements.
     */
    private void storeElement(String key, Element element, Map<String, List<Element>> map) {
        if (!map.containsKey(key)) {
            List<Element> elements = new ArrayList<Element>();
            map.put(key, elements);
        }
        
        map.get(key).add(element);
    }
}
