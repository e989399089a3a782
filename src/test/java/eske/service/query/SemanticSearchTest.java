/*
 * Searches a small catalogue through the real query, facet, synchronisation and triple-store
 * services. Before each test a fresh context gets two projects, two topics and three datasets
 * stored in the database, one of them with a THREDDS access point; a synchronisation copies them
 * into the store, and five triples describing a dataset of another gateway are added directly. The
 * tests cover text search with its ordering and paging, facet constraints and facet values,
 * deprecation of a dataset deleted from the database, and the query builders of the store's
 * language driver run against the store. Helpers build a GeophysicalDataset query with one
 * constraint and reduce results to names or a column of values.
 */
package eske.service.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.dao.impl.TimeBasedUUIDGenerator;
import eske.model.Gateway;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityTypeFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DatasetAccessPointFactoryImpl;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.descriptive.factory.impl.CADISDescriptiveMetadataFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.DatasetVersionFactory;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.GeophysicalPropertiesFactoryImpl;
import eske.model.metadata.factory.impl.TopicFactoryImpl;
import eske.model.query.Facet;
import eske.model.query.QueryInput;
import eske.model.query.QueryResult;
import eske.model.query.Triple;
import eske.service.metadata.api.MetadataService;
import eske.service.query.api.FacetService;
import eske.service.query.api.QueryService;
import eske.service.query.api.RDFsynchronizer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A small catalogue published in the database and synchronised into the triple store, plus one
 * dataset of another gateway harvested as triples, searched through the real services.
 */
public class SemanticSearchTest {

    private ClassPathXmlApplicationContext context;
    private TripleStoreService store;
    private QueryService queryService;
    private RDFsynchronizer synchronizer;
    private MetadataService metadataService;

    /**
     * Runs before each test, so every test starts from a fresh context with the same catalogue.
     */
    @Before
    public void publishAndSynchronize() throws Exception {
        context = TestContexts.startMainContext();
        store = (TripleStoreService) context.getBean("sesameService");
        queryService = (QueryService) context.getBean("queryService");
        synchronizer = (RDFsynchronizer) context.getBean("rdfSynchronizer");
        metadataService = (MetadataService) context.getBean("metadataService");
        // The dataset factory is assembled from two context beans and new descriptive-metadata
        // factories.
        final DatasetFactoryImpl datasets = new DatasetFactoryImpl((TypedContactFactory) context.getBean("typedContactFactory"),
                (DatasetVersionFactory) context.getBean("datasetVersionFactory"), new DescriptiveMetadataFactoryImpl(),
                new CADISDescriptiveMetadataFactoryImpl());
        final Gateway gateway = (Gateway) context.getBean("gateway");
        ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                Project a = metadataService.storeProject(new ProjectFactoryImpl().createProject("Project A"));
                Project b = metadataService.storeProject(new ProjectFactoryImpl().createProject("Project B"));
                TopicFactoryImpl topics = new TopicFactoryImpl(new TimeBasedUUIDGenerator());
                Topic oceans = topics.create("Oceans", Taxonomy.ISO);
                Topic seaIce = topics.create("Sea Ice", Taxonomy.GCMD);
                metadataService.storeTopic(oceans);
                metadataService.storeTopic(seaIce);
                // Each row is name, dataset id, project and topic: project A has ds.temp and
                // ds.ice, project B only ds.salt; the ISO topic Oceans covers ds.temp and ds.salt,
                // the GCMD topic Sea Ice covers ds.ice.
                Object[][] catalogue = { { "Ocean temperature", "ds.temp", a, oceans }, { "Ocean salinity", "ds.salt", b, oceans },
                        { "Sea ice extent", "ds.ice", a, seaIce } };
                for (Object[] entry : catalogue) {
                    Dataset dataset = datasets.createDataset((String) entry[0], (String) entry[1], gateway, null, "1", "first", null);
                    dataset.createGeophysicalProperties(new GeophysicalPropertiesFactoryImpl());
                    dataset.associateActivity((Project) entry[2]);
                    dataset.addTopic((Topic) entry[3]);
                    if (entry[1].equals("ds.temp")) {
                        DataAccessCapability thredds = new DataAccessCapabilityFactoryImpl().createDataAccessCapability("THREDDS",
                                URI.create("http://localhost/thredds/"),
                                new DataAccessCapabilityTypeFactoryImpl().createDataAccessCapabilityType("TDS"), "Local THREDDS");
                        new DatasetAccessPointFactoryImpl().createDatasetAccessPoint(dataset, thredds, URI.create("temp"), null, null);
                    }
                    metadataService.storeDataset((DatasetImpl) dataset);
                }
            }
        });
        // Runs after the transaction above has committed, so the synchronizer sees all three
        // datasets and reports a positive count.
        assertTrue(synchronizer.synchronize() > 0);
        // a dataset of another gateway, as the OAI harvester stores it
        store.insert(Arrays.asList(Triple.getInstance("esg:remote.heat", "rdf:type", "esg:GeophysicalDataset"),
                Triple.getLiteralInstance("esg:remote.heat", "rdfs:label", "Arctic ocean heat"),
                Triple.getInstance("esg:remote.heat", "esg:hasProject", "esg:project_project_a"),
                Triple.getInstance("esg:remote.heat", "esg:hasGateway", "esg:gateway_remote"),
                Triple.getLiteralInstance("esg:gateway_remote", "rdfs:label", "remote")));
    }

    @After
    public void stop() {
        context.close();
    }

    @Test
    public void textQueryListsThisGatewayFirstThenOthersEachByName() throws Exception {
        // "ocean" matches "Arctic ocean heat" as well as the two names starting with "Ocean", so
        // matching ignores case; this gateway's datasets come first in name order, then the remote
        // one.
        assertEquals(Arrays.asList("Ocean salinity", "Ocean temperature", "Arctic ocean heat"), names(query("hasText", "ocean")));
        QueryInput page = input("hasText", "ocean");
        // Offset 1 with limit 1 skips "Ocean salinity" and returns only the second result of the
        // same ordering.
        page.setOffset(1);
        page.setLimit(1);
        assertEquals(Arrays.asList("Ocean temperature"), names(page));
        assertEquals(Collections.emptyList(), names(query("hasText", "glacier")));
    }

    @Test
    public void facetedQueriesAndFacetValuesFollowTheConstraints() throws Exception {
        // The remote dataset was given project A in its triples, so it appears after the local
        // ones.
        assertEquals(Arrays.asList("Ocean temperature", "Sea ice extent", "Arctic ocean heat"),
                names(query("project", "esg:project_project_a")));
        QueryInput aAndOceans = input("project", "esg:project_project_a");
        // Constraints on two facets combine: only ds.temp is both in project A and on the Oceans
        // topic.
        aAndOceans.addConstraint("topic", "esg:topic_iso_oceans");
        assertEquals(Arrays.asList("Ocean temperature"), names(aAndOceans));
        // a class as value: any ISO topic
        assertEquals(Arrays.asList("Ocean salinity", "Ocean temperature"), names(query("topic", "esg:IsoTopic")));

        // Facet values are taken only from datasets that match the constraint, so project B yields
        // just its own topic and gateway.
        Map<String, Set<String>> facets = queryService.queryFacets(input("project", "esg:project_project_b"));
        assertEquals(set("esg:project_project_b"), facets.get("project"));
        assertEquals(set("esg:topic_iso_oceans"), facets.get("topic"));
        assertEquals(set("esg:gateway_local"), facets.get("gateway"));
        // Without constraints the topic facet holds both topics; the remote dataset has no topic
        // and adds none.
        assertEquals(set("esg:topic_iso_oceans", "esg:topic_gcmd_sea_ice"),
                queryService.queryFacet("topic", new QueryInput("GeophysicalDataset")));

        FacetService facetService = (FacetService) context.getBean("facetService");
        // init rebuilds the hierarchy from the store as it is now, including the synchronised
        // topics.
        facetService.init();
        List<String> topics = new ArrayList<String>();
        // The keys come out in hierarchy order, each topic class followed by its instances: GCMD
        // before ISO.
        for (Facet facet : facetService.getFacetsHierarchyMap().get("topic").keySet()) {
            topics.add(facet.getValue());
        }
        assertEquals(Arrays.asList("esg:GcmdTopic", "esg:topic_gcmd_sea_ice", "esg:IsoTopic", "esg:topic_iso_oceans"), topics);
    }

    @Test
    public void aDatasetRemovedFromTheDatabaseIsDeprecatedAtTheNextSynchronisation() throws Exception {
        // Zero because the setup already synchronised everything; the remote triples inserted
        // directly are not counted.
        assertEquals(0, synchronizer.synchronize());
        ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Index 2 must be Sea ice extent, which the next line checks before the dataset is
                // deleted.
                DatasetImpl ice = metadataService.findDatasets().get(2);
                assertEquals("Sea ice extent", ice.getName());
                metadataService.deleteDataset(new ObjectIdentityImpl(DatasetImpl.class, ice.getIdentifier()));
            }
        });
        // One change, the deleted dataset, which is deprecated in the store rather than removed.
        assertEquals(1, synchronizer.synchronize());
        assertTrue(store.isDeprecated("esg:ds.ice"));
        assertFalse(store.isDeprecated("esg:ds.temp"));
        // Deprecated datasets drop out of queries and facet values, so project A loses Sea ice
        // extent and the topics lose Sea Ice.
        assertEquals(Arrays.asList("Ocean temperature", "Arctic ocean heat"), names(query("project", "esg:project_project_a")));
        assertEquals(set("esg:topic_iso_oceans"), queryService.queryFacet("topic", new QueryInput("GeophysicalDataset")));
        // A further synchronisation finds nothing new to deprecate and reports zero.
        assertEquals(0, synchronizer.synchronize());
    }

    @Test
    public void theDriversQueriesRunOnTheStore() throws Exception {
        TripleStoreLanguageDriver driver = store.getTripleStoreLanguageDriver();
        String language = driver.getQueryLanguage();
        // Three stubs, one for each dataset synchronised from the database; the remote dataset
        // added as triples is not among them.
        List<String[]> stubs = store.executeTupleQuery(driver.buildGetStubsQuery("esg:Dataset"), language, true);
        assertEquals(3, stubs.size());
        for (String[] stub : stubs) {
            assertTrue(stub[0].startsWith("esg:ds."));
            // 36 is the length of a UUID in its hyphenated text form; the individual stub below is
            // checked against the dataset's identifier.
            assertEquals(36, stub[1].length());
            // The third column is a UTC timestamp to the second.
            assertTrue(stub[2].matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
            assertEquals(null, stub[3]);
        }
        String[] temp = store.executeTupleQuery(driver.buildGetIndividualStubQuery("esg:ds.temp"), language, true).get(0);
        // Index 1 is taken to be Ocean temperature; the assertion holds only when findDatasets
        // returns the datasets in that position, as the deletion test relies on Sea ice extent at
        // index 2.
        assertEquals(metadataService.findDatasets().get(1).getIdentifier().toString(), temp[1]);

        // The row gives the access point's full URL, the capability's name and its type.
        assertEquals(Arrays.asList("http://localhost/thredds/temp", "Local THREDDS", "TDS"),
                Arrays.asList(store.executeTupleQuery(driver.buildIndividualDataAccessQuery("esg:ds.temp"), language, true).get(0)));

        List<String> path = Arrays.asList("esg:GeophysicalDataset", "esg:hasProject", "esg:Project");
        // Keeps datasets whose owl:versionInfo is unbound, so deprecated datasets do not count
        // toward their project.
        List<List<String>> notDeprecated = Collections.singletonList(Arrays.asList("esg:GeophysicalDataset", "owl:versionInfo", "NOT BOUND"));
        // Both projects have a live dataset at first.
        assertEquals(2, store.executeTupleQuery(driver.buildGetInstancesQuery("esg:Project", path, notDeprecated), language, false).size());
        // ds.salt is project B's only dataset, so deprecating it removes project B from the next
        // result.
        store.deprecate("esg:ds.salt");
        List<String[]> projects = store.executeTupleQuery(driver.buildGetInstancesQuery("esg:Project", path, notDeprecated), language, false);
        assertEquals(1, projects.size());
        // The row holds the project URI, its label and a third column that is unbound here.
        assertEquals(Arrays.asList("esg:project_project_a", "Project A", null), Arrays.asList(projects.get(0)));

        boolean labelled = false;
        for (String[] row : store.executeTupleQuery(driver.buildIndividualAllPropertiesQuery("esg:ds.temp"), language, false)) {
            // Rows are property, value and the value's label; the loop only needs one row to match
            // for the flag to become true.
            labelled |= row[0].equals("esg:hasProject") && row[1].equals("esg:project_project_a") && row[2].equals("Project A");
        }
        assertTrue(labelled);
        assertEquals("Project", store.executeTupleQuery(driver.buildGetLabelAndCommentQuery("esg:Project"), language, false).get(0)[0]);
        List<String[]> parents = store.executeTupleQuery(driver.buildGetPropertyValuesQuery("esg:GeophysicalDataset", "rdfs:subClassOf",
                "owl:Class"), language, true);
        // The superclasses returned include the class itself as well as Dataset and Resource.
        assertEquals(set("esg:GeophysicalDataset", "esg:Dataset", "esg:Resource"), column(parents));
        assertTrue(column(store.executeTupleQuery(driver.buildGetClassesQuery(), language, false)).contains("esg:ModelComponent"));
    }

    private List<QueryResult> query(String key, String value) throws Exception {
        // The values of the unique-results map, without their keys, in the order the map gives
        // them.
        return new ArrayList<QueryResult>(queryService.queryResults(input(key, value)).getUniqueResults().values());
    }

    /**
     * Limit 0 is used for every query here, and with it all matches are returned, as the
     * three-result text search shows.
     */
    private static QueryInput input(String key, String value) {
        QueryInput input = new QueryInput("GeophysicalDataset");
        input.setLimit(0);
        input.addConstraint(key, value);
        return input;
    }

    private List<String> names(QueryInput input) throws Exception {
        return names(new ArrayList<QueryResult>(queryService.queryResults(input).getUniqueResults().values()));
    }

    /**
     * Names in result order, so assertions on these lists also check the ordering.
     */
    private static List<String> names(List<QueryResult> results) {
        List<String> names = new ArrayList<String>();
        for (QueryResult result : results) {
            names.add(result.getName());
        }
        return names;
    }

    /**
     * First column only, as a set, for checks that ignore order and duplicates.
     */
    private static Set<String> column(List<String[]> rows) {
        Set<String> values = new HashSet<String>();
        for (String[] row : rows) {
            values.add(row[0]);
        }
        return values;
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }
}
