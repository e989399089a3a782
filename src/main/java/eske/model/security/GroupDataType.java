package eske.model.security;

/**
 * Kind of value a GroupData item holds.
 */
public enum GroupDataType {

    /** A short free-text value. */
    SHORT_TEXT,

    /** A mailing list; the list address is kept as the GroupData URI. */
    MAILING_LIST;
}
