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
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(fieldName + " in " + target.getClass().getName());
    }
}
