package eske.trackback;

import eske.utils.EqualsUtil;

import org.apache.commons.lang.ObjectUtils;

/**
 * A resource (or a literal, which has no id) as trackback shows it: id, name and description,
 * and the id made fit for an HTML id attribute (cssId). Equal when all three values are.
 */
public class TrackbackResource {

    final String id, name, description, cssId;

    TrackbackResource(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cssId = id == null ? null : id.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCssId() {
        return cssId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackbackResource)) {
            return false;
        }
        TrackbackResource other = (TrackbackResource) obj;
        return EqualsUtil.areEqual(id, other.id) && EqualsUtil.areEqual(name, other.name)
                && EqualsUtil.areEqual(description, other.description);
    }

    @Override
    public int hashCode() {
        int h = 17;
        h = 31 * h + ObjectUtils.hashCode(id);
        h = 31 * h + ObjectUtils.hashCode(name);
        return 31 * h + ObjectUtils.hashCode(description);
    }
}
