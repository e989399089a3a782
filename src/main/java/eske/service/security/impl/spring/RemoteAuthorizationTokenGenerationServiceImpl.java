/*
 * Rewrites a list of URLs for the current runtime user, appending an authorization token and the
 * gateway name to each URL the user may read. A URL gets these only if the data access repository
 * maps it to a file access point and the authorization service grants READ on that point's logical
 * file; every other URL is rebuilt without the extra parameters. The result keeps the input's
 * order and length, one entry per input URL.
 */
package eske.service.security.impl.spring;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.Gateway;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.security.api.AuthorizationService;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.RemoteAuthorizationTokenGenerationService;
import eske.service.security.api.RuntimeUserService;
import eske.utils.URLBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Remote Authorization Token Generation service.
 */
@Service("remoteAuthorizationTokenGenerationService")
public class RemoteAuthorizationTokenGenerationServiceImpl implements RemoteAuthorizationTokenGenerationService {
    private final RuntimeUserService runtimeUserService;
    private final AuthorizationService authorizationService;
    private final AuthorizationTokenService authorizationTokenService;
    private final DataAccessRepository dataAccessRepository;
    /**
     * Its name is the value written into the gateway query parameter of each authorized URL.
     */
    private final Gateway gateway;


    private static final Log LOG = LogFactory.getLog(RemoteAuthorizationTokenGenerationServiceImpl.class);

    @Autowired
    public RemoteAuthorizationTokenGenerationServiceImpl(RuntimeUserService runtimeUserService,
                                                         @Qualifier("authorizationService") AuthorizationService authorizationService,
                                                         AuthorizationTokenService authorizationTokenService,
                                                         DataAccessRepository dataAccessRepository,
                                                         Gateway gateway
    ) {
        this.runtimeUserService = runtimeUserService;
        this.authorizationService = authorizationService;
        this.authorizationTokenService = authorizationTokenService;
        this.dataAccessRepository = dataAccessRepository;
        this.gateway = gateway;
    }

    /**
     * A malformed URL makes new URI throw, which aborts the whole call with no partial list
     * returned.
     */
    public List<String> generateAuthorizationTokens(List<String> urls) throws URISyntaxException {
        User user = runtimeUserService.getUser();
        if (LOG.isInfoEnabled()) {
            LOG.info("User=" + user.getOpenid());
        }
        List<String> authorizedUrls = new ArrayList<String>();
        for (String url : urls) {
            // The builder keeps the original string for output, while the parsed URI is used only
            // for the repository lookup.
            URLBuilder urlBuilder = new URLBuilder(url);
            URI myurl = new URI(url);
            FileAccessPoint fileAccessPoint = dataAccessRepository.findFileAccessPointByUrl(myurl);
            if (fileAccessPoint != null) {
                // The logical file is cast to ResourceImpl, so a logical file of another Resource
                // type raises ClassCastException here.
                boolean authorized = authorizationService.authorize(user, (ResourceImpl) fileAccessPoint.getLogicalFile(), Operation.READ);
                if (authorized) {
                    // A new token is generated for each authorized URL, tied to this access point
                    // and user.
                    AuthorizationToken authToken = authorizationTokenService.generateAuthorizationToken(fileAccessPoint, user);
                    urlBuilder.addParameter("authzToken", authToken.getToken().toString());
                    urlBuilder.addParameter("gateway", gateway.getName());
                }
            }
            // Example: for inputs u1 and u2 where only u1 is readable, the output is u1 carrying
            // authzToken and gateway parameters, followed by u2 without them.
            authorizedUrls.add(urlBuilder.build().toString());
        }
        return authorizedUrls;
    }
}
