package eske.model.security;

import eske.model.AbstractPersistableEntity;

/**
 * A named item of information a group asks of its members, for example a mailing list or a short
 * text field.
 */
public class GroupData extends AbstractPersistableEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private GroupDataType type;

    private String uri;

    protected GroupData() {
        super();
    }

    public GroupData(String name, String description, GroupDataType type) {
        super(true);
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public GroupDataType getType() {
        return type;
    }

    /**
     * For a MAILING_LIST this is the list address.
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
