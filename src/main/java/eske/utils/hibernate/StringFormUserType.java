package eske.utils.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Hibernate type that stores an immutable value as its string form (a VARCHAR column); a
 * subclass names the class and reads a value back from its string form.
 */
public abstract class StringFormUserType extends ImmutableUserType {

    private static final int[] SQL_TYPES = { Types.VARCHAR };

    /**
     * @return the value whose string form is the given (non-null) text
     */
    protected abstract Object fromString(String value);

    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        String value = rs.getString(names[0]);
        return value == null ? null : fromString(value);
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, value.toString());
        }
    }
}
