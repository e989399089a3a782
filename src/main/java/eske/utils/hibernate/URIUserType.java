package eske.utils.hibernate;

import java.net.URI;
import java.net.URISyntaxException;

import org.hibernate.HibernateException;

/**
 * Hibernate type that stores a {@link URI} as its string form (a VARCHAR column).
 */
public class URIUserType extends StringFormUserType {

    public Class returnedClass() {
        return URI.class;
    }

    protected Object fromString(String value) {
        try {
            return new URI(value);
        } catch (URISyntaxException e) {
            throw new HibernateException("Stored value is not a URI: " + value, e);
        }
    }
}
