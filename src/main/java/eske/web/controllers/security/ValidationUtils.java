package eske.web.controllers.security;

import java.util.regex.Pattern;

/**
 * Checks on values that users type into forms.
 */
public abstract class ValidationUtils {

    /**
     * Letters, digits, '_', '-', '.', spaces and the path separators ('/', '\' and the ':' of a
     * Windows drive); e.g. "/data/run 1/out_2.nc" is valid, "out;rm" and "$HOME/x" are not.
     */
    private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{Nd}_\\-. /\\\\:]*");

    private ValidationUtils() {
    }

    /**
     * @return true when the value is null or holds a character outside {@link #VALID}
     */
    public static boolean isInvalid(final String value) {
        return value == null || !VALID.matcher(value).matches();
    }
}
