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
        if (value == null || value.length() == 0) {
            return value;
        }
        return Character.toLowerCase(value.charAt(0)) + value.substring(1);
    }
}
