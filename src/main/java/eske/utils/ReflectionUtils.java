package eske.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Sets a field, private ones and those declared in a superclass included.
     *
     * @throws NoSuchFieldException if neither the class nor a superclass declares the field
     */
    public static void setField(Object target, String fieldName, Object value) throws NoSuchFieldException,
            IllegalAccessException {
        Field field = org.springframework.util.ReflectionUtils.findField(target.getClass(), fieldName);
        if (field == null) {
            throw new NoSuchFieldException(fieldName + " in " + target.getClass().getName());
        }
        org.springframework.util.ReflectionUtils.makeAccessible(field);
        // set directly rather than through Spring's setField, which turns IllegalAccessException into IllegalStateException
        field.set(target, value);
    }
}
