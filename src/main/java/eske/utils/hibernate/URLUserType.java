package eske.utils.hibernate;

import java.net.MalformedURLException;
import java.net.URL;

import org.hibernate.HibernateException;

/**
 * Hibernate type that stores a {@link URL} as its text form (VARCHAR). A query parameter of this
 * type may also be given as a String, which is bound as it is. Treated as immutable: the model
 * replaces URLs, it does not change them.
 */
public class URLUserType extends StringFormUserType {

    public Class returnedClass() {
        return URL.class;
    }

    /** Compares the text forms, since URL.equals may resolve host names. */
    public boolean equals(Object x, Object y) {
        return x == null ? y == null : y != null && x.toString().equals(y.toString());
    }

    public int hashCode(Object x) {
        return x.toString().hashCode();
    }

    protected Object fromString(String value) {
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            throw new HibernateException("Stored value is not a URL: " + value, e);
        }
    }
}
