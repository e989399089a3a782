package eske.model.security;

/**
 * State of a user account or of a group membership. Only VALID grants access.
 */
public enum Status {

    /** Asked for (registration or membership) but not yet confirmed or approved. */
    REQUESTED,

    /** Confirmed and active. */
    VALID,

    /** Disabled or rejected. */
    INVALID;
}
