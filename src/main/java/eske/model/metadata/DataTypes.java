package eske.model.metadata;

import java.util.Set;

/**
 * Interface for Set grouping of DataType values.
 *
 */
public interface DataTypes extends Set {
}
