/*
 * Builds datasets with the real factory and sets the state of each current version with publish,
 * retract or delete. It then checks the static filters of DatasetFilterImpl, which return matches
 * in input order and leave the input list unchanged. The second test links a project to a parent
 * dataset. Only the dataset set as the project's representation counts as one, while a child
 * dataset still finds the project.
 */
package eske.model.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.DatasetVersionFactoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Selection of datasets by the published state of their current version, and recognition of the
 * dataset that represents a project (such datasets skip CADIS form validation).
 */
public class DatasetFilterImplTest {

    /**
     * Null collaborators are enough here, since the datasets only live in memory.
     */
    private final DatasetFactoryImpl factory = new DatasetFactoryImpl(null, new DatasetVersionFactoryImpl(),
            new DescriptiveMetadataFactoryImpl(), null);

    private Dataset dataset(String id) {
        // Name and identifier are the same string, so every dataset built here is distinct.
        return factory.createDataset(id, id, null, null, "1", "c", null);
    }

    @Test
    public void filtersByStateOfCurrentVersionKeepingOrder() {
        Dataset pub1 = dataset("pub1");
        pub1.getCurrentDatasetVersion().publish();
        // No state call is made on this version; the expected results below count it as
        // pre-published.
        Dataset pre = dataset("pre");
        Dataset ret = dataset("ret");
        ret.getCurrentDatasetVersion().retract();
        Dataset pub2 = dataset("pub2");
        pub2.getCurrentDatasetVersion().publish();
        Dataset del = dataset("del");
        del.getCurrentDatasetVersion().delete();
        Dataset republished = dataset("rep");
        // This version is published, but the one added below becomes current, so the filters place
        // this dataset among the pre-published ones.
        republished.getCurrentDatasetVersion().publish();
        ((DatasetImpl) republished).addDatasetVersion(null, "2", "c"); // new current version is pre-published

        List<Dataset> all = Arrays.asList(pub2, pre, ret, pub1, del, republished);
        List<Dataset> input = new ArrayList<Dataset>(all);
        // Results keep input order: pub2 came first in the input, so it comes first here.
        assertEquals(Arrays.asList(pub2, pub1), DatasetFilterImpl.published(input));
        assertEquals(Arrays.asList(pre, republished), DatasetFilterImpl.prePublished(input));
        assertEquals(Collections.singletonList(ret), DatasetFilterImpl.retracted(input));
        assertEquals(Collections.singletonList(del), DatasetFilterImpl.filter(PublishedState.DELETED, input));
        // The input still equals the original list, so the filters do not remove anything from it.
        assertEquals(all, input);
    }

    @Test
    public void onlyTheRepresentingDatasetIsAProjectRepresentation() {
        DatasetImpl parent = (DatasetImpl) dataset("parent");
        Dataset child = dataset("child");
        parent.addChildDataset(child);
        ProjectImpl project = (ProjectImpl) new ProjectFactoryImpl().createProject("p");
        // Both links are set: the project names the parent as its representation, and the parent
        // is associated with the project.
        project.setDatasetRepresentation(parent);
        parent.associateActivity(project);

        assertTrue(DatasetFilterImpl.isAProjectRepresentation(parent));
        assertFalse(DatasetFilterImpl.isAProjectRepresentation(child));
        // The child has no project association of its own, yet the lookup returns the parent's
        // project.
        assertSame(project, DatasetFilterImpl.getAssociatedProject(child));

        Dataset other = dataset("other");
        assertFalse(DatasetFilterImpl.isAProjectRepresentation(other));
        assertNull(DatasetFilterImpl.getAssociatedProject(other));
        ProjectImpl unrepresented = (ProjectImpl) new ProjectFactoryImpl().createProject("q");
        ((DatasetImpl) other).associateActivity(unrepresented);
        // An associated project that has no representation dataset does not make this dataset a
        // representation.
        assertFalse(DatasetFilterImpl.isAProjectRepresentation(other));
    }
}
