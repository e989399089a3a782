package eske.trackback;

import eske.utils.EqualsUtil;

import java.util.Collections;
import java.util.Set;

/**
 * A predicate (null when the query service does not know it) with the resources it leads to,
 * read-only, in store order. Equal when predicate and objects are.
 */
public class TrackbackResourceComposite {

    final TrackbackResource predicate;
    final Set<TrackbackResource> objects;

    TrackbackResourceComposite(TrackbackResource predicate, Set<TrackbackResource> objects) {
        this.predicate = predicate;
        this.objects = Collections.unmodifiableSet(objects);
    }

    public TrackbackResource getPredicate() {
        return predicate;
    }

    public Set<TrackbackResource> getObjects() {
        return objects;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackbackResourceComposite)) {
            return false;
        }
        TrackbackResourceComposite other = (TrackbackResourceComposite) obj;
        return EqualsUtil.areEqual(predicate, other.predicate) && objects.equals(other.objects);
    }

    @Override
    public int hashCode() {
        return 31 * (predicate == null ? 0 : predicate.hashCode()) + objects.hashCode();
    }
}
