/*
 * Holds an authorization token and a token URL that the constructor derives once from the target
 * URL through buildURL, which is final so subclasses cannot override it; getURL returns that
 * derived URL.
 */
package eske.model.security;

import java.net.URL;

public class AuthorizationTokenURL {
    
    private URL targetURL;
    
    private URL tokenURL;
    
    private AuthorizationToken authorizationToken;
    
    protected AuthorizationTokenURL(AuthorizationToken authorizationToken, URL targetURL) {
        this.authorizationToken = authorizationToken;
        this.tokenURL = buildURL(targetURL);
    }
    
    protected final URL buildURL(URL targetURL) {
        return null;
    }
    
    public String toString() {
        return super.toString();
    }
    
    public URL getURL() {
        return tokenURL;
    }

}
