package eske.web.controllers.download;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.security.api.AuthorizationService;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.RuntimeUserService;
import eske.web.bind.ServletRequestUtils;

import java.net.URISyntaxException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.security.AccessDeniedException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * The FileTokenDownloadController is in charge of authorizing direct file downloads. The authorization checks the
 * download tokens of the user.
 */
public class FileTokenDownloadController implements Controller {

    private RuntimeUserService runtimeUserService;
    private AuthorizationService authorizationService;
    private DataAccessRepository dataAccessRepository;
    private AuthorizationTokenService authorizationTokenService;
    /**
     * getFileHandler picks fileDownloadHandler for directly accessible files and
     * fileRedirectHandler for all others.
     */
    private FileHandler fileDownloadHandler;
    private FileHandler fileRedirectHandler;

    /**
     * Public constructor for the FileTokenDownloadController
     *
     * @param runtimeUserService the runtimeUserService to access the logged on user from
     * @param authorizationService the authorizationService to check download authorization using
     * @param dataAccessRepository the dataAccessRepository to retrieve the requested file access point from
     * @param authorizationTokenService the authorizationTokenService to validate the passed token
     * @param fileDownloadHandler the fileDownloadHandler to handle directly accessible files
     * @param fileRedirectHandler the fileRedirectHandler to handle files that are not directly accessible
     */
    public FileTokenDownloadController(
            RuntimeUserService runtimeUserService,
            AuthorizationService authorizationService,
            DataAccessRepository dataAccessRepository,
            AuthorizationTokenService authorizationTokenService,
            FileHandler fileDownloadHandler,
            FileHandler fileRedirectHandler
            ) {

        this.runtimeUserService = runtimeUserService;
        this.authorizationService = authorizationService;
        this.dataAccessRepository = dataAccessRepository;
        this.authorizationTokenService = authorizationTokenService;
        this.fileDownloadHandler = fileDownloadHandler;
        this.fileRedirectHandler = fileRedirectHandler;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // get fileAccessPoint from request
        FileAccessPoint fileAccessPoint = getFileAccessPoint(request);

        // validate the token of the request
        try {
            // The token is validated on every request, before any authorization check, and the
            // parsed values it returns are discarded. Only an AccessDeniedException becomes a 403;
            // any other exception propagates.
            validateToken(request, fileAccessPoint);

            // check authorization for the resource if the file is not directly accessible
            if (!fileAccessPoint.isDirectlyAccesible()) {
                // Directly accessible files skip the READ check and rely on the token alone. This
                // uses the same flag that getFileHandler uses to choose streaming.
                checkAuthorization(fileAccessPoint);
            }
        } catch (AccessDeniedException accessDeniedException) {
            // The error is sent and null is returned, so no view is rendered on top of the 403.
            response.sendError(HttpServletResponse.SC_FORBIDDEN,
                    "You are not authorized to download the requested file.");
            return null;
        } catch (URISyntaxException uriSyntaxException) {
            // A URISyntaxException from the access point's download URI is wrapped as unchecked.
            throw new RuntimeException(uriSyntaxException);
        }


        // let the file handler stream or redirect the download
        FileHandler fileHandler = getFileHandler(fileAccessPoint);
        // The result is null when the file was streamed, or a redirect view otherwise.
        ModelAndView result = fileHandler.handle(response, fileAccessPoint);

        return result;
    }

    /**
     * Retrieves the FileAccessPoint that corresponds to the requested file
     *
     * @param request the request to retrieve the request parameters from
     * @return the FileAccessPoint that identifies the requested file
     * @throws ServletRequestBindingException if the request could not be bound to the required parameters
     */
    protected FileAccessPoint getFileAccessPoint(HttpServletRequest request) throws ServletRequestBindingException {
        // A missing or unparsable fileAccessPointId raises ServletRequestBindingException before
        // any token is examined.
        UUID fileAccessPointId = ServletRequestUtils.getRequiredUUIDParameter(request, "fileAccessPointId");
        FileAccessPoint fileAccessPoint = dataAccessRepository.getFileAccessPoint(
                new ObjectIdentityImpl(FileAccessPoint.class, fileAccessPointId));

        return fileAccessPoint;
    }

    /**
     * Validates the download token
     *
     * @param request the request to validate the token from
     * @param fileAccessPoint the fileAccessPoint to the dataset that's to be downloaded
     * @return the parsed token values if validation succeeded
     * @throws ServletRequestBindingException if the request could not be bound to the required parameters
     * @throws URISyntaxException if the download URI of the file access point is invalid
     */
    protected Map<String, String> validateToken(HttpServletRequest request, FileAccessPoint fileAccessPoint)
            throws ServletRequestBindingException, URISyntaxException {

        // get authzToken from request
        UUID token = ServletRequestUtils.getRequiredUUIDParameter(request, "authzToken");
        // The token is checked against this access point's download URI rather than against the
        // file id alone.
        Map<String, String> result = authorizationTokenService.validate(token, fileAccessPoint.getDownloadURI());

        return result;
    }

    /**
     * Checks whether the logged on user is authorized to download the file specified in the request.
     *
     * @param fileAccessPoint the fileAccessPoint to check the download request authorization for
     * @throws AccessDeniedException thrown if the logged on user is not allowed to download the specified resource
     */
    protected void checkAuthorization(FileAccessPoint fileAccessPoint) {
        User currentUser = runtimeUserService.getUser();

        // The logical file must be a ResourceImpl; any other type fails here with a
        // ClassCastException.
        boolean authorized = authorizationService.authorize(currentUser,
                (ResourceImpl) fileAccessPoint.getLogicalFile(), Operation.READ);

        if (!authorized) {
            // The message names the logical file, not the access point.
            throw new AccessDeniedException("Authorization denied for file: "
                    + fileAccessPoint.getLogicalFile().getName());
        }
    }

    /**
     * Determines which file handler to use for retrieveing the requested file
     *
     * @param fileAccessPoint the fileAccessPoint to choose the file handler for
     * @return the fileHandler to use
     */
    protected FileHandler getFileHandler(FileAccessPoint fileAccessPoint) {
        FileHandler result = null;

        if (fileAccessPoint.isDirectlyAccesible()) {
            result = fileDownloadHandler;
        } else {
            result = fileRedirectHandler;
        }

        return result;
    }
}
