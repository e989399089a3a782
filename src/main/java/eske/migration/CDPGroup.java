/*
 * Holds one group read from the source database: a fixed name, description, visibility flag and
 * auto-approval flag, plus a map from each GroupData to whether it is required, which the DAO sets
 * after construction.
 */
package eske.migration;

import eske.model.security.GroupData;

import java.util.Collections;
import java.util.Map;

public class CDPGroup {
    private final String name;
    private final String description;
    private final boolean visible;
    private final boolean autoApproval;
    
    /**
     * Set by setGroupDataMap; until then getGroupDataMap throws NullPointerException, since
     * Collections.unmodifiableMap rejects null.
     */
    private Map<GroupData, Boolean> groupDataMap;
    
    public CDPGroup(String name, String description, boolean visible, boolean autoApproval) {
        this.name = name;
        this.description = description;
        this.visible = visible;
        this.autoApproval = autoApproval;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public boolean isAutoApproval() {
        return autoApproval;
    }

    public void setGroupDataMap(Map<GroupData, Boolean> groupDataMap) {
        this.groupDataMap = groupDataMap;
    }
    
    public Map<GroupData, Boolean> getGroupDataMap() {
        return Collections.unmodifiableMap(groupDataMap);
    }
    
    @Override
    public String toString() {
        // The group data map is left out of the text.
        return new StringBuilder().append("Group ").append(name).append(" description ").append(description).append(" visible ").append(visible).append(" autoApproval ").append(autoApproval).toString();
    }
}
