/*
 * Exercises an OAI-PMH endpoint end to end: the repository context and a dispatcher servlet are
 * started once for the class, and each request goes through OaiRepositorySupport.oai as a query
 * string whose answer comes back as a JDOM element. The tests check each verb's answer, the
 * protocol error codes, filtering by date window and set, paging by resumption token, and reading
 * a DIF record back into a dataset. Four small helpers pull element text, attributes or lists of
 * values out of an answer by element name in any namespace. All tests share one context, so a test
 * that changes the store undoes the change before it ends.
 */
package eske.service.oai;

import static eske.service.oai.OaiRepositorySupport.ESG;
import static eske.service.oai.OaiRepositorySupport.oai;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.Tag;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.Activity;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlDeserializer;
import eske.service.query.api.TripleStoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The OAI-PMH endpoint of a gateway that published three datasets (two per page).
 */
public class OaiRepositoryTest {

    private static ClassPathXmlApplicationContext context;
    private static DispatcherServlet dispatcher;

    /**
     * Runs once before all tests, so the three published datasets and the dispatcher are shared
     * rather than rebuilt per test.
     */
    @BeforeClass
    public static void start() throws Exception {
        // The 2 is the repository's argument; the class comment gives two records per page, and
        // the resumption test depends on that split of three records into pages of two and one.
        context = OaiRepositorySupport.startRepository(2);
        dispatcher = OaiRepositorySupport.startDispatcher(context);
    }

    @AfterClass
    public static void stop() {
        // The dispatcher is destroyed before the context it was started from is closed.
        dispatcher.destroy();
        context.close();
    }

    @Test
    public void theEndpointAnswersEachVerbAndTheProtocolErrors() throws Exception {
        Element identify = oai(dispatcher, "verb=Identify");
        assertEquals("local OAI-PMH Repository", text(identify, "repositoryName"));
        assertEquals("http://localhost:8765/app/oai/repository.htm", text(identify, "baseURL"));
        assertEquals("admin@gateway.example", text(identify, "adminEmail"));

        // texts gives a sorted set, so its toString compares the four prefixes regardless of the
        // order the answer lists them in.
        assertEquals("[dif, iso, oai_dc, rdf]", texts(oai(dispatcher, "verb=ListMetadataFormats"), "metadataPrefix").toString());
        Element sets = oai(dispatcher, "verb=ListSets");
        // list keeps document order and duplicates, so this also checks that the sets come in this
        // order and each appears once.
        assertEquals(Arrays.asList("project:project_project_a", "project:project_project_b"), list(sets, "setSpec"));
        assertEquals(Arrays.asList("Project A", "Project B"), list(sets, "setName"));

        Element identifiers = oai(dispatcher, "verb=ListIdentifiers&metadataPrefix=dif");
        // Only two identifiers appear because the first page of the three-record list holds two;
        // ds.ocean comes on the next page.
        assertEquals(Arrays.asList(ESG + "ds.air", ESG + "ds.ice"), list(identifiers, "identifier"));
        // These two datestamps belong to ds.ice and ds.air; the date-window test relies on ds.ice
        // being the 2005 one and ds.air the 2010 one.
        assertEquals("[2005-06-15T12:00:00Z, 2010-12-31T12:00:00Z]", texts(identifiers, "datestamp").toString());

        // Restricting to project A leaves Air temperature and Ocean temperature; Sea ice extent is
        // not in that set.
        Element records = oai(dispatcher, "verb=ListRecords&metadataPrefix=dif&set=project:project_project_a");
        assertEquals(Arrays.asList("Air temperature", "Ocean temperature"), list(records, "Entry_Title"));
        // texts collapses duplicates, so a one-element result means every setSpec in the answer
        // names project A.
        assertEquals("[project:project_project_a]", texts(records, "setSpec").toString());

        // ESG contains a '#', which would start a URL fragment and cut the identifier short, so it
        // is sent as %23.
        Element record = oai(dispatcher, "verb=GetRecord&metadataPrefix=rdf&identifier=" + ESG.replace("#", "%23") + "ds.ice");
        assertEquals("Sea ice extent", text(record, "label"));

        // a withdrawn (deprecated) dataset is a deleted record
        TripleStoreService store = (TripleStoreService) context.getBean("sesameService");
        // The identifier here is the prefixed form esg:ds.air rather than the full ESG one, which
        // the endpoint resolves to the same record.
        store.deprecate("esg:ds.air");
        try {
            Element deleted = oai(dispatcher, "verb=GetRecord&metadataPrefix=dif&identifier=esg:ds.air");
            assertEquals("deleted", text(deleted, "header@status"));
            assertTrue(find(deleted, "metadata").isEmpty());
        } finally {
            // Deprecation is held as an owl:versionInfo statement on the dataset, so removing it
            // in finally restores the record for the other tests that share this context, even
            // when an assertion above fails.
            store.remove(Triple.getInstance("esg:ds.air", "owl:versionInfo", null));
        }

        // Harvest is not an OAI-PMH verb, so the answer is an error element rather than a result.
        assertEquals("badVerb", text(oai(dispatcher, "verb=Harvest"), "error@code"));
        assertEquals("idDoesNotExist", text(oai(dispatcher, "verb=GetRecord&metadataPrefix=dif&identifier=esg:nothing"),
                "error@code"));
        // ListMetadataFormats also checks the identifier it is given, failing with idDoesNotExist
        // instead of listing formats.
        assertEquals("idDoesNotExist", text(oai(dispatcher, "verb=ListMetadataFormats&identifier=nothing"), "error@code"));
        // ListRecords without a metadataPrefix or a resumption token lacks a required argument,
        // hence badArgument.
        assertEquals("badArgument", text(oai(dispatcher, "verb=ListRecords"), "error@code"));
        // iso is among the advertised formats, yet a list in it is refused with
        // cannotDisseminateFormat.
        assertEquals("cannotDisseminateFormat", text(oai(dispatcher, "verb=ListRecords&metadataPrefix=iso"), "error@code"));
    }

    @Test
    public void aDateWindowAndASetRestrictTheRecords() throws Exception {
        // The datestamps work out to ds.ice 2005-06-15T12:00:00Z and ds.air 2010-12-31T12:00:00Z,
        // so a day-only until of 2005-06-15 still takes in ds.ice's noon stamp: the bound covers
        // the whole day.
        assertEquals(Arrays.asList(ESG + "ds.ice"), list(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&from=2005-01-01&until=2005-06-15"), "identifier"));
        // Project A holds ds.air and ds.ocean; starting one second after ds.ice's noon stamp keeps
        // only ds.air, stamped in 2010.
        assertEquals(Arrays.asList(ESG + "ds.air"), list(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&from=2005-06-15T12:00:01Z&set=project:project_project_a"),
                "identifier"));
        // Ending one second before that same noon keeps only ds.ocean, which is therefore stamped
        // earlier than ds.ice.
        assertEquals(Arrays.asList(ESG + "ds.ocean"), list(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&until=2005-06-15T11:59:59Z&set=project:project_project_a"),
                "identifier"));
        // No dataset is stamped between 2001 and the end of 2004, so the protocol answers with an
        // error, not an empty list.
        assertEquals("noRecordsMatch", text(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&from=2001-01-01&until=2004-12-31"), "error@code"));
        // An unknown set is treated as matching nothing rather than as a bad argument.
        assertEquals("noRecordsMatch", text(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&set=project:project_unknown"), "error@code"));
        // from is day-granular and until second-granular; mixing the two granularities is refused.
        assertEquals("badArgument", text(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&from=2005-01-01&until=2005-06-15T00:00:00Z"), "error@code"));
        // A from later than until is refused as a bad argument rather than answered with
        // noRecordsMatch.
        assertEquals("badArgument", text(oai(dispatcher,
                "verb=ListIdentifiers&metadataPrefix=dif&from=2006-01-01&until=2005-01-01"), "error@code"));
    }

    @Test
    public void resumptionTokensLeadThroughThePagesOfAList() throws Exception {
        // With no set or dates all three records match, so the first page of two ends in a
        // resumption token.
        Element first = oai(dispatcher, "verb=ListRecords&metadataPrefix=dif");
        Element token = find(first, "resumptionToken").get(0);
        // completeListSize counts the whole list, while cursor 0 is the position of this page's
        // first record.
        assertEquals("3", token.getAttributeValue("completeListSize"));
        assertEquals("0", token.getAttributeValue("cursor"));
        // The token alone carries the prefix and position, so the follow-up request names no
        // metadataPrefix.
        Element last = oai(dispatcher, "verb=ListRecords&resumptionToken=" + token.getTextTrim());
        assertEquals(Arrays.asList(ESG + "ds.ocean"), list(last, "identifier"));
        // text returns "" when the element exists but is empty and null when it is missing, so
        // this checks that the last page ends the list with an empty token.
        assertEquals("", text(last, "resumptionToken"));
        // The cursor of the last page is 2, the number of records already given on the first page.
        assertEquals("2", text(last, "resumptionToken@cursor"));
        // A resumption token must be the only argument besides the verb, so adding metadataPrefix
        // is a bad argument.
        assertEquals("badArgument", text(oai(dispatcher, "verb=ListRecords&metadataPrefix=dif&resumptionToken="
                + token.getTextTrim()), "error@code"));
        // A token the repository never issued is refused with its own error code.
        assertEquals("badResumptionToken", text(oai(dispatcher, "verb=ListRecords&resumptionToken=xyz"), "error@code"));
    }

    @Test
    public void aDifRecordReadBackGivesTheDatasetsFields() throws Exception {
        Element record = oai(dispatcher, "verb=GetRecord&metadataPrefix=dif&identifier=esg:ds.ocean");
        Element dif = find(record, "DIF").get(0);
        // The DIF element is turned back into a dataset by the same deserializer bean a harvester
        // would use, so this test covers writing and reading the format.
        DatasetImpl dataset = (DatasetImpl) ((OaiXmlDeserializer) context.getBean("difDatasetDeserializer")).deserialize(dif);

        assertEquals("Ocean temperature", dataset.getName());
        assertEquals("Monthly means of the sea surface temperature", dataset.getDescription());
        assertEquals("local", dataset.getGateway().getName());
        // Every field is flattened into one "kind value" string so that a single set comparison
        // checks them all, whatever order the collections return.
        List<String> fields = new ArrayList<String>();
        for (Activity activity : dataset.getAllActivities()) {
            fields.add(activity.getActivityType() + " " + activity.getName());
        }
        for (Topic topic : dataset.getTopics()) {
            fields.add(topic.getType() + " " + topic.getName());
        }
        for (Contact contact : dataset.getContacts(ContactType.PI)) {
            fields.add("PI " + contact.getFirstName() + " " + contact.getMiddleName() + " " + contact.getLastName() + " "
                    + contact.getEmail());
        }
        for (Tag tag : dataset.getTags()) {
            fields.add("tag " + tag.getValue());
        }
        fields.addAll(dataset.getDescriptiveMetadata().getUnstructuredReferences());
        // iterator().next() takes the first location and instrument and throws if the dataset has
        // none, which would also fail the test.
        fields.add("location " + dataset.getDescriptiveMetadata().getLocations().iterator().next().getName());
        fields.add("instrument " + dataset.getDescriptiveMetadata().getInstrumentTypes().iterator().next().getName());
        for (CoordinateAxis axis : dataset.getGeophysicalProperties().getCoordinateAxes()) {
            if (axis instanceof TimeCoordinateAxis) {
                // Time axes are compared as epoch milliseconds; the expected values come from
                // OaiRepositorySupport.date so both sides use the same time zone handling.
                fields.add("time " + ((TimeCoordinateAxis) axis).getStart().getTime() + " " + ((TimeCoordinateAxis) axis).getEnd().getTime());
            } else {
                // Any axis that is not a time axis is cast to GeospatialCoordinateAxis, so this
                // record is expected to hold only time, latitude and longitude axes.
                fields.add(axis.getType() + " " + ((GeospatialCoordinateAxis) axis).getStart() + " " + ((GeospatialCoordinateAxis) axis).getEnd());
            }
        }
        for (DatasetAccessPoint accessPoint : dataset.getAccessPoints()) {
            // Everything after "datasetId=" is dropped so the comparison does not depend on the
            // identifier's value.
            fields.add("access " + accessPoint.getAccessURI().toString().replaceAll("datasetId=.*", "datasetId="));
        }
        // A TreeSet removes order and duplicates before the comparison with the expected set.
        Set<String> sorted = new TreeSet<String>(fields);
        assertEquals(new TreeSet<String>(Arrays.asList("PROJECT Project A", "ISO Oceans", "GCMD Ocean Temperature",
                "PI Ann Marie Lee ann@lab.example", "tag sst", "Lee, A. M. (2010) Ocean heat", "location Pacific Ocean",
                "instrument Buoy", "time " + OaiRepositorySupport.date("2000-01-01T00:00:00").getTime() + " "
                        + OaiRepositorySupport.date("2000-12-31T00:00:00").getTime(),
                "LATITUDE -10.0 10.0", "LONGITUDE 100.0 120.0",
                "access http://localhost:8765/app/browse/viewDataset.htm?datasetId=")), sorted);
        assertNotNull(dataset.getCurrentDatasetVersion().findVariable("Ocean Temperature"));
        // Only the end of the persistent identifier is checked, so its prefix is free to change.
        assertTrue(dataset.getIdentifierOfTypeId().getPersistentIdentifier().endsWith("ds.ocean"));
    }

    /**
     * The elements of the name (any namespace) under the element.
     */
    private static List<Element> find(Element element, String name) {
        // An ElementFilter built from a name alone matches that name in any namespace, so OAI, DIF
        // and RDF elements are found alike; getDescendants walks in document order.
        List<Element> found = new ArrayList<Element>();
        for (Iterator<?> i = element.getDescendants(new ElementFilter(name)); i.hasNext();) {
            found.add((Element) i.next());
        }
        return found;
    }

    /**
     * The text of the first element of the name, or its attribute with "name@attribute".
     */
    private static String text(Element element, String name) {
        // "header@status" splits into the element name header and the attribute status; a name
        // without '@' gives one part and the element's trimmed text is returned.
        String[] parts = name.split("@");
        List<Element> found = find(element, parts[0]);
        if (found.isEmpty()) {
            return null;
        }
        return parts.length > 1 ? found.get(0).getAttributeValue(parts[1]) : found.get(0).getTextTrim();
    }

    /**
     * Trimmed texts of every matching element, in document order and with duplicates kept.
     */
    private static List<String> list(Element element, String name) {
        List<String> values = new ArrayList<String>();
        for (Element found : find(element, name)) {
            values.add(found.getTextTrim());
        }
        return values;
    }

    /**
     * Sorted and free of duplicates, for answers whose order is not part of what is checked.
     */
    private static Set<String> texts(Element element, String name) {
        return new TreeSet<String>(list(element, name));
    }
}
