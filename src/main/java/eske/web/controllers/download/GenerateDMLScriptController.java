/*
 * Produces a plain-text script for downloading a set of logical files and sends it as a file
 * attachment. Ids come from the repeated "logicalFileId" request parameter, and the script is
 * built by the download service for a data access application looked up by name. The script is
 * written straight to the response rather than rendered through a view.
 */
package eske.web.controllers.download;

import eske.model.ObjectIdentity;
import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.service.metadata.DataAccessRepository;
import eske.service.resource.api.DownloadService;
import eske.service.resource.core.Script;
import eske.web.bind.ServletRequestUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class GenerateDMLScriptController implements Controller {

    private DownloadService downloadService;
    private final DataAccessRepository dataAccessRepository;

    /**
     * Public constructor for the GenerateDMLScriptController
     *
     * @param downloadService the downloadService to use for download-related functionality
     * @param dataAccessRepository the dataAccessRepository to retrieve the data access application from
     */
    public GenerateDMLScriptController(DownloadService downloadService, DataAccessRepository dataAccessRepository) {
        this.downloadService = downloadService;
        this.dataAccessRepository = dataAccessRepository;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<ObjectIdentity> logicalFileIds = ServletRequestUtils.getObjectIdentityParameters(request,
                "logicalFileId",
                LogicalFileImpl.class);
        // The application name is fixed, so every script is generated for this one application.
        DataAccessApplication application = dataAccessRepository.getDataAccessApplication("DataMover-Lite");
        Script dmlScript = downloadService.generateScript(logicalFileIds, application);

        // Headers are added before anything is written, because once the writer flushes and
        // commits the response, added headers are ignored.
        response.addHeader("Content-Disposition", "attachment; filename=dml-download.txt");
        response.addHeader("Pragma", "no-cache");
        response.addHeader("Cache-Control",
                "no-cache, no-store, must-revalidate, max-age=0, proxy-revalidate, no-transform, private");
        response.getWriter().write(dmlScript.print());

        // Returning null tells Spring MVC the response is already complete and no view should be
        // rendered.
        return null;
    }
}
