/*
 * Entity that stores one string value for a user against a GroupData entry. The three-argument
 * constructor sets all fields and passes true to the superclass, while the no-argument constructor
 * leaves them null.
 */
package eske.model.security;

import eske.model.AbstractPersistableEntity;

public class UserData extends AbstractPersistableEntity {
    
    private static final long serialVersionUID = 1L;

    private String value;
    
    private GroupData groupData;
    
    private User user;
    
    public UserData(String value, GroupData groupData, User user) {
        super(true);
        this.value = value;
        this.groupData = groupData;
        this.user = user;
    }
    
    public UserData() {
        super();
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }

    public GroupData getGroupData() {
        return groupData;
    }
    
    public void setGroupData(GroupData groupData) {
        this.groupData = groupData;
    }
    
    public User getUser() {
        return user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
}
