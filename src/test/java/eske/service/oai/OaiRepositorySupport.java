/*
 * Builds the fixture the repository endpoint tests share: a main context with a chosen page size,
 * three published datasets in both the database and the triple store, and an administrator.
 * Requests then reach the web layer's dispatcher, built as a child context over that main context,
 * as mock GETs whose query string is split and decoded into parameters by hand; oai parses the
 * response body into a JDOM tree. startRepository must run first, then startDispatcher with its
 * context, then get or oai.
 */
package eske.service.oai;

import eske.TestContexts;
import eske.model.GatewayImpl;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.Tag;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.activities.observing.factory.impl.InstrumentTypeFactoryImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.factory.LocationFactory;
import eske.model.metadata.factory.TopicFactory;
import eske.model.metadata.inventory.factory.UnitFactory;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.query.api.RDFsynchronizer;
import eske.service.security.api.AccountService;
import eske.utils.ReflectionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * A gateway whose repository holds three published datasets, and its endpoint reached through the
 * real dispatcher with mock requests.
 */
public final class OaiRepositorySupport {

    public static final String ESG = "http://www.earthsystemgrid.org/esg.owl#";

    private OaiRepositorySupport() {
    }

    /**
     * The main context, with page size of the lists given, where ds.ocean (2000-01-01, Project A,
     * described in full), ds.ice (2005-06-15, Project B) and ds.air (2010-12-31, Project A) are
     * published in the database and synchronised into the triple store; the Root group has an
     * administrator.
     */
    public static ClassPathXmlApplicationContext startRepository(int pageSize) throws Exception {
        // The page size reaches the context only through a system property read while it starts,
        // so it is set just before and cleared in finally, even if startup fails, to keep it out
        // of later contexts.
        System.setProperty("oai.repository.pageSize", String.valueOf(pageSize));
        final ClassPathXmlApplicationContext context;
        try {
            context = TestContexts.startMainContext("classpath:eske/applications/gateway/jobs-context.xml");
        } finally {
            System.clearProperty("oai.repository.pageSize");
        }
        final GatewayImpl gateway = (GatewayImpl) context.getBean("gateway");
        final MetadataService metadataService = (MetadataService) context.getBean("metadataService");
        final DatasetFactory datasets = (DatasetFactory) context.getBean("datasetFactory");
        final TopicFactory topics = (TopicFactory) context.getBean("topicFactory");
        final CoordinateAxisFactory axes = (CoordinateAxisFactory) context.getBean("coordinateAxisFactory");
        final UnitFactory units = (UnitFactory) context.getBean("unitFactory");
        AccountService accountService = (AccountService) context.getBean("accountService");
        User admin = new User(gateway, "admin", "secret", "Ada", "Admin", "admin@gateway.example");
        admin.setOpenid("http://localhost:8765/app/openid/admin");
        accountService.storeUser(admin);
        // The administrator is stored and enrolled in the Root group with the admin role and a
        // valid status before any dataset exists.
        accountService.enrollUserInGroup(admin, accountService.getGroup("Root"), Collections.singleton(Role.ADMIN), Status.VALID);
        ((TransactionTemplate) context.getBean("transactionTemplate")).execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                try {
                    Project a = metadataService.storeProject(new ProjectFactoryImpl().createProject("Project A"));
                    Project b = metadataService.storeProject(new ProjectFactoryImpl().createProject("Project B"));
                    // Each row holds persistent identifier, name, project and update day;
                    // createDataset takes the name first and the identifier second.
                    Object[][] catalogue = { { "ds.ocean", "Ocean temperature", a, "2000-01-01" },
                            { "ds.ice", "Sea ice extent", b, "2005-06-15" }, { "ds.air", "Air temperature", a, "2010-12-31" } };
                    for (Object[] entry : catalogue) {
                        DatasetImpl dataset = (DatasetImpl) datasets.createDataset((String) entry[1], (String) entry[0],
                                gateway, null, "1", "first", null);
                        // Written by reflection into the dateUpdated field at noon UTC of the
                        // row's day, giving the three datasets distinct, ordered update times.
                        ReflectionUtils.setField(dataset, "dateUpdated", date((String) entry[3] + "T12:00:00"));
                        dataset.associateActivity((Project) entry[2]);
                        // Every dataset gets geophysical properties, but only the ocean dataset
                        // gets coordinate axes.
                        GeophysicalProperties geo = dataset.createGeophysicalProperties(
                                (GeophysicalPropertiesFactory) context.getBean("geophysicalPropertiesFactory"));
                        // Only this dataset is described in full: description, topics from two
                        // taxonomies, a principal investigator contact, a tag, a reference, a
                        // location, an instrument type, and time, latitude and longitude axes.
                        if (entry[0].equals("ds.ocean")) {
                            dataset.setDescription("Monthly means of the sea surface temperature");
                            dataset.addTopic(topics.create("Oceans", Taxonomy.ISO));
                            dataset.addTopic(topics.create("Ocean Temperature", Taxonomy.GCMD));
                            Contact pi = ((ContactFactory) context.getBean("contactFactory")).create("Ann Marie Lee");
                            pi.setEmail("ann@lab.example");
                            dataset.addContact(ContactType.PI, pi);
                            dataset.getTags().add(new Tag("sst"));
                            dataset.getDescriptiveMetadata().addReference("Lee, A. M. (2010) Ocean heat");
                            dataset.getDescriptiveMetadata().addLocation(
                                    ((LocationFactory) context.getBean("locationFactory")).create("Pacific Ocean", Taxonomy.GCMD));
                            dataset.getDescriptiveMetadata().addInstrumentType(new InstrumentTypeFactoryImpl().create("Buoy"));
                            // The time axis runs from the first to the last day of one year, and
                            // the spatial axes cover latitudes -10 to 10 and longitudes 100 to 120
                            // in degrees.
                            geo.addCoordinateAxis(axes.createTimeCoordinateAxis(geo, null, null, null, date("2000-01-01T00:00:00"),
                                    date("2000-12-31T00:00:00")));
                            geo.addCoordinateAxis(axes.createGeospatialCoordinateAxis(geo, null, null, units.create("deg"),
                                    CoordinateType.LATITUDE, -10.0, 10.0));
                            geo.addCoordinateAxis(axes.createGeospatialCoordinateAxis(geo, null, null, units.create("deg"),
                                    CoordinateType.LONGITUDE, 100.0, 120.0));
                        }
                        metadataService.storeDataset(dataset);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        ((RDFsynchronizer) context.getBean("rdfSynchronizer")).synchronize();
        return context;
    }

    public static Date date(String dateTime) throws Exception {
        // A new format for each call, since SimpleDateFormat is not thread-safe; with the zone set
        // to UTC, a day plus "T12:00:00" gives noon UTC whatever the machine's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(dateTime);
    }

    /**
     * The dispatcher of the web app (WEB-INF/gateway-servlet.xml) over the context.
     */
    public static DispatcherServlet startDispatcher(ApplicationContext root) throws Exception {
        // The servlet context serves the project's webapp directory from the file system, so the
        // web configuration is read from the sources.
        MockServletContext servletContext = new MockServletContext("file:"
                + new File(TestContexts.projectDirectory(), "src/main/webapp").getPath());
        XmlWebApplicationContext web = new XmlWebApplicationContext();
        // The main context is the parent, so beans of the web context can use the gateway,
        // services and data stored above.
        web.setParent(root);
        web.setConfigLocation("/WEB-INF/gateway-servlet.xml");
        DispatcherServlet dispatcher = new DispatcherServlet(web);
        dispatcher.init(new MockServletConfig(servletContext, "gateway"));
        return dispatcher;
    }

    /**
     * The response of the endpoint (http://localhost:port/app/oai/repository.htm) to a GET with the
     * query (URL-encoded).
     */
    public static MockHttpServletResponse get(DispatcherServlet dispatcher, int port, String query) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/oai/repository.htm");
        // URI, context path, servlet path and port are set one by one because the mock request
        // does not derive them from each other.
        request.setServerPort(port);
        request.setContextPath("/app");
        request.setServletPath("/oai/repository.htm");
        request.setQueryString(query);
        // The mock does not parse the query string either, so each pair is split at its first '='
        // and URL-decoded, and a name without '=' gets an empty value; for example
        // "verb=ListRecords&set=a%3Ab" gives verb=ListRecords and set=a:b.
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            request.addParameter(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        dispatcher.service(request, response);
        return response;
    }

    /**
     * The OAI-PMH document the endpoint answers to the query.
     */
    public static Element oai(DispatcherServlet dispatcher, String query) throws Exception {
        // Always requests on port 8765 and parses the raw response bytes, so a response that is
        // not XML fails with a parse exception.
        return new SAXBuilder().build(new ByteArrayInputStream(get(dispatcher, 8765, query).getContentAsByteArray()))
                .getRootElement();
    }
}
