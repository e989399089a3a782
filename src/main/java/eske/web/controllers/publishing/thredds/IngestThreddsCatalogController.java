/*
 * Builds and handles the THREDDS catalog ingestion form through Spring's SimpleFormController
 * flow. formBackingObject reads an optional datasetId or projectId UUID parameter, loads the
 * matching dataset or project through MetadataService and records which one was asked for in the
 * command's flags. onSubmit then hands the catalog URI and the level and file limits to
 * PublishingService, under either the starting dataset or the parent project. An invalid submit
 * shows a fresh form instead of processing the request.
 */
package eske.web.controllers.publishing.thredds;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.PublishingService;
import eske.web.bind.ServletRequestUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Bootstraps the Wizard for importing a THREDDS catalog.
 *
 * Possible <b>request</b> parameters: <ul> <li>datasetId (if specified,
 * traversal will start from this dataset)</li> <li>projectId (if
 * specified,cataloged datasets will be attached to this project)</li></ul>
 */
public class IngestThreddsCatalogController extends SimpleFormController
{
    private MetadataService metadataService;
    private final PublishingService publishingService;

    public IngestThreddsCatalogController(PublishingService publishingService,
            MetadataService metadataService)
    {
        // Declares the type Spring binds form fields onto; formBackingObject below supplies the
        // actual instance.
        setCommandClass(IngestThreddsCatalogCommand.class);
        this.metadataService = metadataService;
        this.publishingService = publishingService;
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        IngestThreddsCatalogCommand catalog = new IngestThreddsCatalogCommand();

        UUID projectId = null;
        UUID datasetId = null;

        // datasetId takes precedence: when it is present projectId is never read, so a request
        // carrying both starts traversal at the dataset.
        datasetId = ServletRequestUtils.getUUIDParameter(request, "datasetId");
        if (datasetId == null) {
            projectId = ServletRequestUtils.getUUIDParameter(request, "projectId");

            ProjectImpl parentProject = null;

            // With neither parameter both flags stay false and parentProject is null, so onSubmit
            // takes the project branch with a null project.
            if (projectId == null) {
                parentProject = null;
                catalog.setParentProject(parentProject);
            } else {
                // The flag is set because a projectId was given, whatever getProject returns for
                // it.
                parentProject = metadataService
                        .getProject(new ObjectIdentityImpl(ProjectImpl.class, projectId));
                catalog.setParentProjectExists(true);
            }

            catalog.setParentProject(parentProject);

        } else {
            // startingDatasetExists is set whatever getDataset returns, and parentProjectExists is
            // also set true here although no project is loaded.
            catalog.setStartingDataset(metadataService
                    .getDataset(new ObjectIdentityImpl(DatasetImpl.class, datasetId)));

            catalog.setStartingDatasetExists(true);
            catalog.setParentProjectExists(true);
        }

        return catalog;
    }

    @Override
    protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Builds a new form from the current request's parameters rather than binding and
        // submitting it.
        return showNewForm(request, response);
    }

    @Override
    protected ModelAndView onSubmit(Object command) throws Exception
    {
        IngestThreddsCatalogCommand catalog = (IngestThreddsCatalogCommand) command;
        
        //TODO: probably just move startingDataset and parentProject into IngestCatalog Command...
        //Start at some point in existing ETM ontology structure
        if(catalog.isStartingDatasetExists()) {            
            // new URI throws URISyntaxException for a malformed threddsURI and
            // NullPointerException for a null one, and either escapes onSubmit.
            publishingService.publishThreddsCatalog(catalog.getStartingDataset(), 
                    new URI(catalog.getThreddsURI()), catalog.getNumLevels(), 
                    catalog.getNumFiles());
        }
        //start at new project in ontology
        else {
            // Reached both for a projectId request and for a request with no parameters at all; in
            // the latter case theProject is null.
            ProjectImpl theProject = catalog.getParentProject();            
            publishingService.publishThreddsCatalog(theProject, 
                    new URI(catalog.getThreddsURI()), catalog.getNumLevels(), 
                    catalog.getNumFiles());
        }        

        //Shouldn't be a return ModelAndView here, have a Thread parentThread = Thread.currentThread()
        //and WAIT here..otherwise the Tomcat session is destroyed (?)
        return null;
    }

    /**
     * Only metadataService can be replaced after construction; formBackingObject reads it on every
     * request.
     */
    public MetadataService getMetadataService()
    {
        return metadataService;
    }

    public void setMetadataService(MetadataService metadataService)
    {
        this.metadataService = metadataService;
    }
}
