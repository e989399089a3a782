package eske.model.metadata;

import java.util.HashSet;

/**
 * Set grouping of DataType values.
 * No specific additional methods.
 *
 */
public class DataTypesImpl extends HashSet<DataType> {
}
