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
        this.hasQuery = url.indexOf('?') >= 0;
    }

    public URLBuilder(URI uri) {
        this(uri.toString());
    }

    public URLBuilder addParameter(String name, String value) {
        url.append(hasQuery ? '&' : '?').append(encode(name)).append('=').append(encode(value));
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
