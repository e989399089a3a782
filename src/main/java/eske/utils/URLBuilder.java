/*
 * Builds a URI by inserting encoded name=value pairs before any fragment, joining them with '?' or
 * '&' depending on whether a query is already present.
 */
package eske.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Appends URL-encoded query parameters to a URI.
 */
public class URLBuilder {

    private final StringBuilder url;
    private boolean hasQuery;

    public URLBuilder(String url) {
        this.url = new StringBuilder(url);
        int hash = url.indexOf('#');
        // Only a '?' before the first '#' counts: "a#b?c" has no query, so its first parameter
        // gets '?'.
        this.hasQuery = url.lastIndexOf('?', hash < 0 ? url.length() : hash) >= 0;
    }

    public URLBuilder(URI uri) {
        this(uri.toString());
    }

    public URLBuilder addParameter(String name, String value) {
        int end = url.indexOf("#");
        if (end < 0) {
            end = url.length();
        }
        // The pair goes in before the '#': "x?a=1#top" plus (b, "c d") gives "x?a=1&b=c+d#top".
        url.insert(end, (hasQuery ? "&" : "?") + encode(name) + "=" + encode(value));
        hasQuery = true;
        return this;
    }

    public URI build() {
        return URI.create(url.toString());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
