/*
 * Drives the portal and browse controllers through one WebApp over a catalogue published once per
 * class. The test user is signed in for the pages that need a session. Most tests pass a request
 * with its expected view name to app.page and read the model from the request's attributes. Error
 * cases use app.get and check the status, the redirect or the forwarded error JSP. One test runs
 * the CADIS JSP tags directly on a MockPageContext, and the annotation test posts the form and
 * reads the change back through the metadata service.
 */
package eske.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.Annotation;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.descriptive.Contact;
import eske.web.controllers.browse.models.GatewayDownloadRow;
import eske.web.tags.cadis.DatasetNavigationTag;
import eske.web.tags.cadis.DisciplineListTag;
import eske.web.tags.cadis.DisciplineNavigatorTag;
import eske.web.tags.cadis.PiListTag;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Portal and browse pages through web.xml's filters and dispatcher: the portal frame, browsing the published
 * catalogue, the CADIS tags, editing an annotation and the download summary of search results.
 */
public class PortalAndBrowseTest {

    private static WebApp app;
    private static PublishedCatalog catalog;
    private static MockHttpSession alice;

    @BeforeClass
    public static void publish() throws Exception {
        app = new WebApp();
        catalog = new PublishedCatalog(app.getRootContext(), Files.createTempDirectory("catalog").toFile());
        alice = app.signIn(PublishedCatalog.USER, PublishedCatalog.PASSWORD);
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    /**
     * Accepts any catalogue entity; one that does not extend AbstractPersistableEntity fails with
     * ClassCastException.
     */
    private static String id(Object entity) {
        return ((AbstractPersistableEntity) entity).getIdentifier().toString();
    }

    /**
     * Calls getName by reflection, so one helper serves lists of projects, experiments, topics or
     * datasets; objects must be a Collection whose elements all have a public getName returning a
     * String.
     */
    private static List<String> names(Object objects) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object object : (Collection<?>) objects) {
            // getMethod finds public methods only; an element without getName throws
            // NoSuchMethodException.
            names.add((String) object.getClass().getMethod("getName").invoke(object));
        }
        return names;
    }

    @Test
    public void homePageHeaderAndFooterShowTheCatalogueAndTheUser() throws Exception {
        // A guest request; the model holds the catalogue's two projects, its one experiment and
        // its two topics, in the order given.
        MockHttpServletRequest home = app.page("home", app.request("GET", "/home.htm", null));
        assertEquals(Arrays.asList("Arctic Ocean Project", "Sea Ice Project"), names(home.getAttribute("projects")));
        assertEquals(Arrays.asList("Warming experiment"), names(home.getAttribute("experiments")));
        assertEquals(Arrays.asList("Oceans", "Sea Ice"), names(home.getAttribute("topics")));
        // The theme resolver picks the theme named default, whose message source maps the
        // stylesheet key to /css/default.css.
        assertEquals("default", RequestContextUtils.getTheme(home).getName());
        assertEquals("/css/default.css", RequestContextUtils.getTheme(home).getMessageSource()
                .getMessage("stylesheet", null, Locale.ENGLISH));
        // Only checks that the CADIS home renders its view.
        app.page("cadis/home", app.request("GET", "/cadis/home.htm", null));

        // With the test user's session the header shows that user and the local gateway; the
        // footer below, without a session, shows guest.
        MockHttpServletRequest header = app.page("common/header", app.request("GET", "/common/header.htm", alice));
        assertEquals("alice", header.getAttribute("user").toString());
        assertEquals("local", header.getAttribute("gateway").toString());
        // The test user administers no group, so the list is empty rather than null.
        assertEquals(0, ((List<?>) header.getAttribute("adminGroups")).size());
        MockHttpServletRequest footer = app.page("common/footer", app.request("GET", "/common/footer.htm", null));
        assertEquals("guest", footer.getAttribute("user").toString());
    }

    @Test
    public void datasetPageShowsEachDatasetAndRefusesAWrongOrMissingOne() throws Exception {
        MockHttpServletRequest temperature = app.page("browse/viewDataset",
                app.request("GET", "/browse/viewDataset.htm", null, "datasetId", id(catalog.temperature)));
        assertEquals("Ocean temperature", ((DatasetImpl) temperature.getAttribute("dataset")).getName());
        assertEquals(0, ((List<?>) temperature.getAttribute("parentList")).size());
        // A dataset is also found by its URI instead of its id.
        MockHttpServletRequest ice = app.page("browse/viewDataset", app.request("GET", "/browse/viewDataset.htm", null,
                "datasetURI", "local:ds.ice"));
        assertEquals("Sea ice extent", ((DatasetImpl) ice.getAttribute("dataset")).getName());

        // The id exists but names no dataset, which gives 404 and the notFound JSP.
        MockHttpServletResponse unknown = app.get("/browse/viewDataset.htm", null, "datasetId", id(catalog.oceans));
        assertEquals(404, unknown.getStatus());
        assertEquals("/WEB-INF/jsp/error/notFound.jsp", unknown.getForwardedUrl());
        // An unknown URI gives 404, while a malformed id or no parameter at all gives 400.
        assertEquals(404, app.get("/browse/viewDataset.htm", null, "datasetURI", "local:ds.none").getStatus());
        assertEquals(400, app.get("/browse/viewDataset.htm", null, "datasetId", "not-a-uuid").getStatus());
        assertEquals(400, app.get("/browse/viewDataset.htm", null).getStatus());
    }

    @Test
    public void projectActivityTopicAndInvestigatorPages() throws Exception {
        // Both projects open by id and show their own name.
        for (ActivityImpl project : new ActivityImpl[] { (ActivityImpl) catalog.arctic, (ActivityImpl) catalog.seaIce }) {
            MockHttpServletRequest request = app.page("browse/viewProject",
                    app.request("GET", "/browse/viewProject.htm", null, "projectId", id(project)));
            assertEquals(project.getName(), ((ActivityImpl) request.getAttribute("project")).getName());
        }
        // A dataset's id on the project page is not a project, so the answer is 404.
        assertEquals(404, app.get("/browse/viewProject.htm", null, "projectId", id(catalog.temperature)).getStatus());
        MockHttpServletRequest experiment = app.page("browse/viewActivity",
                app.request("GET", "/browse/viewActivity.htm", null, "activityId", id(catalog.experiment)));
        assertEquals("Warming experiment", ((ActivityImpl) experiment.getAttribute("activity")).getName());
        assertEquals(Arrays.asList("Arctic Ocean Project", "Sea Ice Project"), names(app.page("browse/viewCampaigns",
                app.request("GET", "/browse/viewCampaigns.htm", null)).getAttribute("campaigns")));
        MockHttpServletRequest cadisProject = app.page("cadis/browse/viewActivity", app.request("GET",
                "/cadis/browse/viewActivity.htm", null, "activityId", id(catalog.arctic)));
        assertEquals("Arctic Ocean Project", ((ActivityImpl) cadisProject.getAttribute("activity")).getName());
        // Without activityId the CADIS page still renders, with no activity in the model.
        assertNull(app.page("cadis/browse/viewActivity", app.request("GET", "/cadis/browse/viewActivity.htm", null))
                .getAttribute("activity"));

        assertEquals(Arrays.asList("Oceans", "Sea Ice"), names(app.page("browse/listTopics", app.request("GET",
                "/browse/listTopics.htm", null)).getAttribute("topics")));
        assertEquals("Ocean Physics", ((Topic) app.page("cadis/browse/viewTopic", app.request("GET",
                "/cadis/browse/viewTopic.htm", null, "topicId", id(catalog.discipline))).getAttribute("topic")).getName());
        // The list holds the two PIs, ordered as the assertion below expects.
        List<?> pis = (List<?>) app.page("browse/listPIs", app.request("GET", "/browse/listPIs.htm", null))
                .getAttribute("contacts");
        assertEquals(Arrays.asList("Pike", "Quinn"), Arrays.asList(((Contact) pis.get(0)).getLastName(),
                ((Contact) pis.get(1)).getLastName()));
        // The contact page lists the collections this contact is linked to: one dataset.
        MockHttpServletRequest quentin = app.page("cadis/browse/viewContact", app.request("GET",
                "/cadis/browse/viewContact.htm", null, "contactId", id(catalog.quentin)));
        assertEquals(Arrays.asList("Sea ice extent"), names(quentin.getAttribute("collections")));
        // As for activities, a missing contactId renders the page without a contact.
        assertNull(app.page("cadis/browse/viewContact", app.request("GET", "/cadis/browse/viewContact.htm", null))
                .getAttribute("contact"));
    }

    @Test
    public void cadisTagsPublishTheCatalogueToThePage() throws Exception {
        // contactId is a request parameter so that the navigation tag, run last, can pick its PI
        // from it.
        MockHttpServletRequest request = app.request("GET", "/cadis/home.htm", null, "contactId", id(catalog.paula));
        // All tags read and write attributes on this one page context, so the order they run in
        // decides what remains.
        MockPageContext page = new MockPageContext(app.getRootContext().getServletContext(), request);
        DisciplineListTag disciplines = new DisciplineListTag();
        disciplines.setPageContext(page);
        disciplines.setChosenTopicIdentifier(id(catalog.discipline));
        PiListTag pis = new PiListTag();
        pis.setPageContext(page);
        pis.setChosenPiIdentifier(id(catalog.quentin));
        DatasetNavigationTag navigation = new DatasetNavigationTag();
        navigation.setPageContext(page);
        // The navigation tag runs after the PI list and replaces the chosenPi that the list set
        // from setChosenPiIdentifier.
        for (Tag tag : new Tag[] { disciplines, pis, navigation }) {
            assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        }
        // The discipline list holds the one discipline, which is also the chosen one.
        assertEquals(Arrays.asList("Ocean Physics"), names(page.getAttribute("topics")));
        assertEquals("Ocean Physics", ((Topic) page.getAttribute("chosenDiscipline")).getName());
        assertEquals(2, ((List<?>) page.getAttribute("pis")).size());
        // the PI list chose Quinn; the navigation then the PI of the request's contactId
        assertEquals("Pike", ((Contact) page.getAttribute("chosenPi")).getLastName());

        DisciplineNavigatorTag navigator = new DisciplineNavigatorTag();
        navigator.setPageContext(page);
        // No container runs the tag, so the test provides the buffered body content that
        // EVAL_BODY_BUFFERED asks for.
        navigator.setBodyContent(new MockBodyContent("", new MockHttpServletResponse()));
        assertEquals(BodyTag.EVAL_BODY_BUFFERED, navigator.doStartTag());
        assertEquals("Ocean Physics", ((Topic) page.getAttribute("topic")).getName());
        // SKIP_BODY from doAfterBody means the body is evaluated once.
        assertEquals(Tag.SKIP_BODY, navigator.doAfterBody());
    }

    @Test
    public void annotationIsEditedBySignedInUsersOnly() throws Exception {
        String annotationId = catalog.annotation.getIdentifier().toString();
        // Editing needs a signed-in user, so a guest is sent to the sign-in page.
        MockHttpServletResponse guest = app.get("/browse/editAnnotation.htm", null, "annotationID", annotationId);
        assertTrue(guest.getRedirectedUrl().endsWith("/security/login.htm"));

        MockHttpServletRequest form = app.page("browse/editAnnotation", app.request("GET", "/browse/editAnnotation.htm",
                alice, "annotationID", annotationId));
        assertEquals("Calibration", ((Annotation) form.getAttribute("annotation")).getTitle());
        // A blank title and a comment of markup only give two field errors, and the form view is
        // shown again.
        MockHttpServletRequest refused = app.page("browse/editAnnotation", app.request("POST",
                "/browse/editAnnotation.htm", alice, "annotationID", annotationId, "title", " ", "comment", "<b></b>"));
        // The binding result sits in the model under Spring's prefix plus the command name.
        assertEquals(2, ((Errors) refused.getAttribute(BindingResult.MODEL_KEY_PREFIX + "annotation")).getErrorCount());

        MockHttpServletResponse saved = app.perform(app.request("POST", "/browse/editAnnotation.htm", alice,
                "annotationID", annotationId, "title", "Recalibrated", "comment", "Against floats"));
        // After a successful save the page redirects to the community tab of the dataset the
        // annotation belongs to.
        assertEquals("/browse/viewDataset.htm?pageFlow=communityTab&datasetId=" + id(catalog.temperature),
                saved.getRedirectedUrl());
        // Reads the annotation back from the service; trim ignores whitespace around the stored
        // title.
        assertEquals("Recalibrated", ((Annotation) catalog.metadataService.getObject(Annotation.class,
                catalog.annotation.getIdentifier())).getTitle().trim());
    }

    @Test
    public void downloadSummaryCountsTheReadableFilesPerGateway() throws Exception {
        // Two local dataset URIs and one remote one, with a file-name filter; in Java source
        // ".*\\.nc" is the regex .*\.nc.
        MockHttpServletRequest request = app.page("browse/searchResultsDownload", app.request("GET",
                "/browse/searchResultsDownload.htm", alice, "datasetURI", "local:ds.temp", "datasetURI", "local:ds.ice",
                "datasetURI", "remote:ds.far", "regex", ".*\\.nc"));
        List<?> rows = (List<?>) request.getAttribute("gatewayDownloadRows");
        // One row per gateway: the two local datasets share a row, and the remote one has its own.
        assertEquals(2, rows.size());
        for (Object object : rows) {
            GatewayDownloadRow row = (GatewayDownloadRow) object;
            if (row.isLocal()) {
                assertEquals(Arrays.asList("local:ds.temp", "local:ds.ice"), row.getDatasets());
                assertEquals(2, row.getDatasetCount());
                assertEquals(3, row.getFileCount()); // temp_1.nc, temp_2.nc, ice_1.nc
                // The three matching files hold 20 + 20 + 19 = 59 bytes.
                assertEquals(20 + 20 + 19, row.getDatasetFileSize());
                // The row shows the filter as a LIKE pattern: .* became % and the escaped dot a
                // plain dot.
                assertEquals("%.nc", row.getFilenamePattern());
            } else {
                assertEquals(Arrays.asList("remote:ds.far"), row.getDatasets());
                // Only the dataset list and count are checked for the remote row.
                assertEquals(1, row.getDatasetCount());
            }
        }
        // READ is checked on each local dataset: the guest is asked to sign in
        assertTrue(app.get("/browse/searchResultsDownload.htm", null, "datasetURI", "local:ds.temp").getRedirectedUrl()
                .endsWith("/security/login.htm"));
    }
}
