package eske.utils;

public class StringUtils {

    /**
     * Makes a string safe for use as an identifier or file name: every character other than a
     * letter, digit, '.', '-' or '_' becomes '_'.
     */
    public static String sanitize(String value) {
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Lower-cases the first character: "VariableName" gives "variableName".
     */
    public static String unCapitalize(String value) {
        return org.apache.commons.lang.StringUtils.uncapitalize(value);
    }
}
