package eske.utils.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.util.ReflectHelper;

/**
 * Hibernate type that stores a Java enum constant as its ordinal (an INTEGER column), so queries
 * can bind enums with {@code setInteger(constant.ordinal())}. The enum is named by the parameter
 * {@value #ENUM_CLASS}, e.g.
 * {@code <type name="eske.utils.hibernate.EnumOrdinalUserType"><param name="enumClass">...</param></type>}.
 * New constants must therefore be added at the end of an enum.
 */
public class EnumOrdinalUserType extends ImmutableUserType implements ParameterizedType {

    /** name of the parameter giving the enum's class name */
    public static final String ENUM_CLASS = "enumClass";

    private static final int[] SQL_TYPES = { Types.INTEGER };

    private Class<? extends Enum> enumClass;

    private Enum[] constants;

    public void setParameterValues(Properties parameters) {
        String className = (parameters == null) ? null : parameters.getProperty(ENUM_CLASS);
        if (className == null) {
            throw new HibernateException("Parameter " + ENUM_CLASS + " is required");
        }
        try {
            Class<?> type = ReflectHelper.classForName(className.trim());
            if (!type.isEnum()) {
                throw new HibernateException(className + " is not an enum");
            }
            enumClass = type.asSubclass(Enum.class);
            constants = enumClass.getEnumConstants();
        } catch (ClassNotFoundException e) {
            throw new HibernateException("Enum class not found: " + className, e);
        }
    }

    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    public Class returnedClass() {
        return enumClass;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        int ordinal = rs.getInt(names[0]);
        if (rs.wasNull()) {
            return null;
        }
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new HibernateException("No constant of " + enumClass.getName() + " has ordinal " + ordinal);
        }
        return constants[ordinal];
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.INTEGER);
        } else {
            st.setInt(index, ((Enum) value).ordinal());
        }
    }
}
