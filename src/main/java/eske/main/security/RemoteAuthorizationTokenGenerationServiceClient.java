package eske.main.security;

import eske.service.security.api.RemoteAuthorizationTokenGenerationService;
import eske.utils.ApplicationSettings;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * Asks a RemoteAuthorizationTokenGenerationService for download tokens; subclasses obtain the
 * service proxy (and the key store that identifies the user to it).
 */
public abstract class RemoteAuthorizationTokenGenerationServiceClient {

    private static final Log LOG = LogFactory.getLog(RemoteAuthorizationTokenGenerationServiceClient.class);

    /** The setting that lists the file URLs, comma-separated. */
    public static final String URLS_SETTING = "remoting.client.tokens.urls";

    /**
     * Asks for the tokens of the file URLs of the setting {@link #URLS_SETTING} and logs the URLs
     * that come back: those the user may read carry the parameters authzToken and gateway.
     */
    protected List<String> getTokens(RemoteAuthorizationTokenGenerationService service) throws URISyntaxException {
        List<String> urls = new ArrayList<String>(
                Arrays.asList(StringUtils.tokenizeToStringArray(ApplicationSettings.get(URLS_SETTING), ",")));
        List<String> tokenUrls = service.generateAuthorizationTokens(urls);
        for (String tokenUrl : tokenUrls) {
            LOG.info(tokenUrl);
        }
        return tokenUrls;
    }
}
