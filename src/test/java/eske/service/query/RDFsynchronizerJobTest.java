/*
 * Checks that the RDF synchronisation runs on its own when the jobs context is added to the main
 * context. Short start-delay and repeat-interval system properties are set before the context
 * starts, a project and a dataset are stored in one transaction, and the test then polls for up to
 * 30 seconds until the dataset is in the triple store and the project appears among the facets.
 * The properties are cleared after each test so later contexts in the JVM use their usual
 * schedule.
 */
package eske.service.query;

import static org.junit.Assert.assertTrue;

import eske.TestContexts;
import eske.model.Gateway;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.factory.ProjectFactory;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.impl.GeophysicalPropertiesFactoryImpl;
import eske.model.query.Facet;
import eske.service.metadata.api.MetadataService;
import eske.service.query.api.FacetService;
import eske.service.query.api.TripleStoreService;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The scheduler of the jobs context fires the RDF synchronisation, which puts a newly
 * published dataset into the store and refreshes the facets with its project.
 */
public class RDFsynchronizerJobTest {

    /**
     * Runs even when the test fails, so the short schedule cannot reach contexts started
     * afterwards.
     */
    @After
    public void clean() {
        System.clearProperty("jobs.rdfSynchronizer.startDelay");
        System.clearProperty("jobs.rdfSynchronizer.repeatInterval");
    }

    @Test
    public void theScheduledSynchronisationStoresANewDatasetAndRefreshesTheFacets() throws Exception {
        // Set before the context starts, since the scheduler is configured when the context is
        // built.
        System.setProperty("jobs.rdfSynchronizer.startDelay", "500");
        System.setProperty("jobs.rdfSynchronizer.repeatInterval", "500");
        final ClassPathXmlApplicationContext context = TestContexts.startMainContext(
                "classpath:eske/applications/gateway/jobs-context.xml");
        try {
            ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallbackWithoutResult() {
                // The project and dataset are committed when this callback returns, so the
                // scheduled job can see them only after that.
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    MetadataService metadataService = (MetadataService) context.getBean("metadataService");
                    Project project = metadataService.storeProject(
                            ((ProjectFactory) context.getBean("projectFactory")).createProject("Scheduled Project"));
                    // The dataset id "ds.scheduled" appears in the store as esg:ds.scheduled.
                    Dataset dataset = ((DatasetFactory) context.getBean("datasetFactory")).createDataset("Scheduled",
                            "ds.scheduled", (Gateway) context.getBean("gateway"), null, "1", "first", null);
                    dataset.createGeophysicalProperties(new GeophysicalPropertiesFactoryImpl());
                    dataset.associateActivity(project);
                    metadataService.storeDataset((DatasetImpl) dataset);
                }
            });
            TripleStoreService store = (TripleStoreService) context.getBean("sesameService");
            FacetService facets = (FacetService) context.getBean("facetService");
            // Project URIs come from the name: "Project A" gives esg:project_project_a in the
            // other tests, so "Scheduled Project" gives esg:project_scheduled_project.
            Facet project = new Facet("esg:project_scheduled_project", null, null);
            // The job fires on its own schedule, so the test polls every 200 milliseconds and
            // stops after 30 seconds at most.
            long end = System.currentTimeMillis() + 30000;
            while (!(store.exists("esg:ds.scheduled") && facets.getFacetsHierarchyMap().get("project").containsKey(project))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            // The conditions are asserted again after the loop so that a timeout fails and shows
            // which of the two was not met.
            assertTrue(store.exists("esg:ds.scheduled"));
            assertTrue(facets.getFacetsHierarchyMap().get("project").containsKey(project));
        } finally {
            context.close();
        }
    }
}
