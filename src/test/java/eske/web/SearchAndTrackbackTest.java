/*
 * Tests the query and trackback pages by sending mock requests to a WebApp over a catalogue that
 * is published once for the whole class. Each test builds requests with app.request and runs them
 * through okPage, perform or get. It then reads the page model from the request attributes, or
 * parses the JSON or tab-separated body. The app and its database are shared by all tests, so the
 * curator data loaded by the model-component comparison stays for any test that runs after it. The
 * helpers names and values turn query output and JSON facet lists into string lists for
 * comparison.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.MainProcess;
import eske.main.query.curator.ReverseHarvesterService;
import eske.model.metadata.curator.PropertyPublisher;
import eske.model.query.Facet;
import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.model.query.QueryResult;
import eske.service.query.impl.harvest.RDFsynchronizerJob;
import eske.trackback.ResourceTitle;
import eske.trackback.TrackbackResourceComposite;
import eske.web.controllers.query.QueryControllersUtils;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Search and trackback on the published catalogue, synchronised into the triple store: simple and faceted
 * search, the facets' refresh, the comparisons (also of curator model components) and the trackback pages.
 */
public class SearchAndTrackbackTest {

    /**
     * Project id used as a facet key in the facet listing and as the filter value in the facet
     * refresh.
     */
    private static final String ARCTIC = "esg:project_arctic_ocean_project";

    /**
     * Created once in publish and closed once in stop; every test uses this instance.
     */
    private static WebApp app;

    @BeforeClass
    public static void publish() throws Exception {
        // The app must exist first, because the catalogue is built on its root context.
        app = new WebApp();
        new PublishedCatalog(app.getRootContext(), Files.createTempDirectory("catalog").toFile());
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    /**
     * Casts the output attribute to QueryOutput and collects the name of each unique result, in
     * the iteration order of the map.
     */
    private static List<String> names(Object output) {
        List<String> names = new ArrayList<String>();
        for (QueryResult result : ((QueryOutput) output).getUniqueResults().values()) {
            names.add(result.getName());
        }
        return names;
    }

    @Test
    public void simpleSearchShowsTheFormOfTheProduct() throws Exception {
        // A GET with no parameters only shows the form: the input carries the default product, and
        // output stays null because no query has run.
        MockHttpServletRequest form = app.okPage("query/query-simple", app.request("GET", "/query/simple.htm", null));
        assertEquals("GeophysicalDataset", ((QueryInput) form.getAttribute("input")).getProduct());
        assertNull(form.getAttribute("output"));
    }

    @Test
    public void facetedSearchRunsTheQueryWithTheChosenFacets() throws Exception {
        MockHttpServletRequest form = app.okPage("query/query-facets", app.request("GET", "/query/facets.htm", null));
        Map<?, ?> facets = (Map<?, ?>) form.getAttribute("facets");
        // facets maps each facet name to a map keyed by Facet; the lookup key is a Facet with only
        // the id set.
        assertTrue(((Map<?, ?>) facets.get("project")).containsKey(new Facet(ARCTIC, null, null)));

        // The first POST filters by free text, so "ocean" leaves one dataset. The second narrows
        // by project and sends "--Any--" for topic; the sea-ice dataset still comes back, so
        // "--Any--" must not act as a filter.
        assertEquals(Arrays.asList("Ocean temperature"), names(app.okPage("query/query-facets", app.request("POST",
                "/query/facets.htm", null, "product", "GeophysicalDataset", "hasText", "ocean")).getAttribute("output")));
        assertEquals(Arrays.asList("Sea ice extent"), names(app.okPage("query/query-facets", app.request("POST",
                "/query/facets.htm", null, "product", "GeophysicalDataset", "project", "esg:project_sea_ice_project",
                "topic", "--Any--")).getAttribute("output")));
    }

    @Test
    public void facetRefreshKeepsTheValuesThatStillGiveResults() throws Exception {
        // With the project fixed to the arctic one, the JSON body lists for each facet only the
        // values that still match: the project list holds ARCTIC alone, and the topics keep oceans
        // but drop sea ice.
        MockHttpServletRequest request = app.request("GET", "/query/facetsRefresh.htm", null, "product",
                "GeophysicalDataset", "project", ARCTIC);
        MockHttpServletResponse response = app.perform(request);
        JSONObject facets = (JSONObject) new JSONParser().parse(response.getContentAsString());
        assertEquals(Arrays.asList(ARCTIC), values(facets.get("project")));
        List<String> topics = values(facets.get("topic"));
        assertTrue(topics.toString(), topics.contains("esg:topic_default_oceans"));
        assertTrue(topics.toString(), !topics.contains("esg:topic_default_sea_ice"));
        assertTrue(request.getSession().getAttribute(QueryControllersUtils.SESSION_FACETS) instanceof Map);
    }

    /**
     * Each facet value in the JSON is an object whose "value" member holds the id. A facet absent
     * from the body gives null, and the loop then throws a NullPointerException.
     */
    private static List<String> values(Object facetValues) {
        List<String> values = new ArrayList<String>();
        for (Object value : (Collection<?>) facetValues) {
            values.add((String) ((Map<?, ?>) value).get("value"));
        }
        return values;
    }

    @Test
    public void comparisonsTabulateTheChosenResultsByCriterion() throws Exception {
        // uris separates the chosen results with "|". comparisonInfo joins their names in no fixed
        // order, so the assertion accepts both orders.
        MockHttpServletRequest models = app.okPage("/query/model-comparison",
                app.request("GET", "/query/modelComparison.htm", null, "uris", "esg:ds.temp|esg:ds.ice"));
        assertTrue(Arrays.asList("Ocean temperature, Sea ice extent", "Sea ice extent, Ocean temperature").contains(
                models.getAttribute("comparisonInfo")));
        assertEquals("project", ((Map<?, ?>) models.getAttribute("basicMD")).keySet().iterator().next());

        // Repeated names give multi-valued parameters: two components and two criteria. The same
        // array feeds the XY, YX and Excel views.
        String[] parameters = { "component", "esg:ds.temp", "component", "esg:ds.ice", "criterion", "project",
                "criterion", "gateway", "orientation", "xy" };
        MockHttpServletRequest xy = app.okPage("query/query-comparison",
                app.request("GET", "/query/comparisonXY.htm", null, parameters));
        String data = (String) xy.getAttribute("data");
        // data holds one object literal per component, with the component name first and then one
        // key per criterion.
        assertTrue(data, data.contains("{component:\"Ocean temperature\",gateway:\"local\",project:\"Arctic Ocean Project\"}"));
        assertTrue(data, data.contains("{component:\"Sea ice extent\",gateway:\"local\",project:\"Sea Ice Project\"}"));
        assertEquals("yx", xy.getAttribute("orientation"));
        MockHttpServletRequest yx = app.okPage("query/query-comparison",
                app.request("GET", "/query/comparisonYX.htm", null, parameters));
        // The YX view transposes the table: one object per criterion, under its label "Project",
        // with the component URIs as keys.
        assertTrue((String) yx.getAttribute("data"), ((String) yx.getAttribute("data")).contains(
                "{comparisonCriteria:\"Project\",\"esg:ds.temp\":\"Arctic Ocean Project\""));

        // The Excel export is tab-separated: each row holds the criterion label, then one cell per
        // component in the order they were given.
        String excel = app.get("/query/comparisonExcel.htm", null, parameters).getContentAsString();
        assertTrue(excel, excel.contains("Project\tArctic Ocean Project\tSea Ice Project"));
        assertTrue(excel, excel.contains("Gateway\tlocal\tlocal"));
    }

    @Test
    public void comparisonsTabulateModelComponentsLoadedByTheCuratorTools() throws Exception {
        // the curator tools on the web app's database (jdbc.url), then the scheduled synchronisation
        MainProcess.printedBy(PropertyPublisher.class);
        MainProcess.printedBy(ReverseHarvesterService.class);
        ((RDFsynchronizerJob) app.getRootContext().getBean("rdfSynchronizerJob")).execute();
        String ccsm = "esg:modelcomponent_ccsm3";
        String core = "esg:modelcomponent_cam_finite_volume_dynamical_core";

        // The criteria are sent grouped under their metadata section parameters (basicMD,
        // scienceMD, scienceCoordinateSystemMD, technicalMD). A criterion a component lacks comes
        // out as an empty string, as with CCSM3's advectionScheme.
        String data = (String) app.okPage("query/query-comparison", app.request("GET", "/query/comparisonXY.htm", null,
                "component", ccsm, "component", core, "basicMD", "version", "basicMD", "institution", "scienceMD",
                "childComponent", "scienceMD", "advectionScheme", "scienceCoordinateSystemMD", "horizontalRes",
                "technicalMD", "codingLanguage")).getAttribute("data");
        // Both components share the institution and version, so both expected objects end with
        // this same text.
        String ncar = "institution:\"National Center for Atmospheric Research\",version:\"3.0\"}";
        assertTrue(data, data.contains("{component:\"CCSM3\",advectionScheme:\"\",codingLanguage:\"Fortran 90\","
                + "childComponent:\"CAM Finite Volume Dynamical Core\",horizontalRes:\"T85\"," + ncar));
        assertTrue(data, data.contains("{component:\"CAM Finite Volume Dynamical Core\",advectionScheme:\"Finite Volume\","
                + "codingLanguage:\"Fortran 90\",childComponent:\"\",horizontalRes:\"\"," + ncar));

        String excel = app.get("/query/comparisonExcel.htm", null, "component", ccsm, "component", core, "criterion",
                "horizontalRes", "criterion", "childComponent", "criterion", "advectionScheme").getContentAsString();
        // An empty value still gets its tab: CCSM3 has no advection scheme, so that row reads
        // label, an empty cell, then "Finite Volume".
        assertTrue(excel, excel.contains("Horizontal resolution\tT85\t"));
        assertTrue(excel, excel.contains("Components\tCAM Finite Volume Dynamical Core\t"));
        assertTrue(excel, excel.contains("Advection scheme\t\tFinite Volume"));

        // the core's trackback: its tracer advection scheme under ScienceTracer, the Science rows not there
        Set<?> tracer = (Set<?>) app.okPage("/trackback/trackbackView", app.request("GET", "/trackback/query.htm",
                null, "id", core)).getAttribute("ScienceTracer");
        assertEquals(1, tracer.size());
        TrackbackResourceComposite scheme = (TrackbackResourceComposite) tracer.iterator().next();
        assertEquals("esg:hasTracerAdvectionScheme", scheme.getPredicate().getId());
        assertEquals("Finite Volume", scheme.getObjects().iterator().next().getName());
    }

    @Test
    public void trackbackShowsAStoredResourceAndTellsOfAnUnknownOne() throws Exception {
        // The trackback of a dataset gives its title, its data link and the predicate definitions
        // as JSON text that contains each predicate id.
        MockHttpServletRequest dataset = app.okPage("/trackback/trackbackView",
                app.request("GET", "/trackback/query.htm", null, "id", "esg:ds.temp"));
        assertEquals("Ocean temperature", ((ResourceTitle) dataset.getAttribute("resourceTitle")).getName());
        assertEquals("local:ds.temp", dataset.getAttribute("dataLink"));
        assertTrue(dataset.getAttribute("predicateDefinitions").toString().contains("\"id\":\"esg:hasProject\""));
        MockHttpServletRequest model = app.okPage("/trackback/trackbackView", app.request("GET", "/trackback/query.htm",
                null, "id", "esg:modelcomponent_ocean_model"));
        assertEquals("An ocean circulation model", ((ResourceTitle) model.getAttribute("resourceTitle"))
                .getDescription());
        // An unknown id still answers 200, but forwards to the nonexistentResource page instead of
        // the view.
        app.okPage("/trackback/nonexistentResource",
                app.request("GET", "/trackback/query.htm", null, "id", "esg:nothing"));

        // Each tree endpoint must answer with a JSON content type and a body of the form
        // {"ResultSet":{"Result":[...]}}.
        for (String tree : new String[] { "componentTree", "conformanceTree", "fluxInputTree", "gridTree" }) {
            MockHttpServletResponse response = app.get("/trackback/" + tree + ".htm", null, "id",
                    "esg:modelcomponent_ocean_model");
            assertEquals(tree, "application/json", response.getContentType());
            JSONObject resultSet = (JSONObject) ((JSONObject) new JSONParser().parse(response.getContentAsString()))
                    .get("ResultSet");
            assertTrue(tree, resultSet.get("Result") instanceof List);
        }
    }
}
