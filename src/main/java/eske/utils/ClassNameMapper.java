package eske.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps short names (as shown in forms) to class names.
 */
public class ClassNameMapper {

    private final Map<String, String> classNames;

    public ClassNameMapper(Map<String, String> classNames) {
        this.classNames = classNames;
    }

    public List<String> getKeys() {
        return new ArrayList<String>(classNames.keySet());
    }
}
