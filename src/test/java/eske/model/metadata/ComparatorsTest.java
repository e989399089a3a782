/*
 * Exercises the comparators of the metadata and security model on small objects built with the
 * real factories. Some tests sort lists; others add to TreeSets, where the comparator alone
 * decides which entries count as duplicates and are dropped. Each test states the expected order
 * and, for sets, which distinct objects must survive.
 */
package eske.model.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eske.dao.impl.TimeBasedUUIDGenerator;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectComparator;
import eske.model.metadata.activities.project.factory.impl.ProjectFactoryImpl;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.DataAccessCapabilityComparator;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.FileAccessPointComparator;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityTypeFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.FileAccessPointFactoryImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.DatasetVersionFactoryImpl;
import eske.model.metadata.factory.impl.TopicFactoryImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileComparator;
import eske.model.metadata.inventory.factory.impl.LogicalFileFactoryImpl;
import eske.model.security.Group;
import eske.model.security.Membership;
import eske.model.security.MembershipComparator;
import eske.model.security.Role;
import eske.model.security.Status;
import eske.model.security.User;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The orders used for display lists and for the TreeSets that write files, access points and
 * capabilities (where compare == 0 drops an entry).
 */
public class ComparatorsTest {

    private static <T> List<T> sorted(Comparator<? super T> comparator, T... items) {
        // Copies the arguments, so sorting never touches the caller's array.
        List<T> list = new ArrayList<T>(Arrays.asList(items));
        Collections.sort(list, comparator);
        return list;
    }

    @Test
    public void annotationsNewestFirst() throws Exception {
        Annotation older = new Annotation();
        // Gives the second annotation a later creation time; if both fell in one clock tick they
        // could tie, and the stable sort would leave them oldest first.
        Thread.sleep(5);
        Annotation newer = new Annotation();
        List<Annotation> list = new ArrayList<Annotation>(Arrays.asList(older, newer));
        Collections.sort(list, new AnnotationComparator());
        assertEquals(Arrays.asList(newer, older), list);
    }

    @Test
    public void datasetsAndProjectsByCaseSensitiveName() {
        DatasetFactoryImpl factory = new DatasetFactoryImpl(null, new DatasetVersionFactoryImpl(),
                new DescriptiveMetadataFactoryImpl(), null);
        Dataset b = factory.createDataset("b", "1", null, null, "1", "c", null);
        Dataset a = factory.createDataset("a", "2", null, null, "1", "c", null);
        Dataset upperB = factory.createDataset("B", "3", null, null, "1", "c", null);
        // Case-sensitive order: "B" (code 66) comes before "a" (97) and "b" (98), so the result is
        // B, a, b.
        assertEquals(Arrays.asList(upperB, a, b), sorted(new DatasetComparator(), b, a, upperB));

        ProjectFactoryImpl projects = new ProjectFactoryImpl();
        Project pb = projects.createProject("b");
        Project pa = projects.createProject("a");
        Project pB = projects.createProject("B");
        assertEquals(Arrays.asList(pB, pa, pb), sorted(new ProjectComparator(), pb, pa, pB));
    }

    @Test
    public void topicsIgnoreCaseThenCaseWithUnnamedFirst() {
        TopicFactoryImpl factory = new TopicFactoryImpl(new TimeBasedUUIDGenerator());
        Topic beta = factory.create("beta", Taxonomy.CADIS_DISCIPLINE);
        Topic lower = factory.create("alpha", Taxonomy.CADIS_DISCIPLINE);
        Topic upper = factory.create("Alpha", Taxonomy.CADIS_DISCIPLINE);
        // Built directly with a null name to check how the comparator places an unnamed topic.
        Topic unnamed = new TopicImpl(null, null, Taxonomy.CADIS_DISCIPLINE);
        // Unnamed comes first; "Alpha" and "alpha" tie when case is ignored, and the case
        // tie-break puts the uppercase one first; "beta" comes last.
        assertEquals(Arrays.asList(unnamed, upper, lower, beta),
                sorted(new TopicComparator(), beta, lower, unnamed, upper));
        // Two unnamed topics compare equal even with different taxonomies, so taxonomy is no
        // tie-break for them.
        assertEquals(0, new TopicComparator().compare(unnamed, new TopicImpl(null, null, Taxonomy.ISO)));
    }

    @Test
    public void membershipsByOpenidThenGroupThenRole() {
        User ann = user("ann");
        User bob = user("bob");
        Group g1 = new Group(null, "g1", null, true, false);
        Group g2 = new Group(null, "g2", null, true, false);
        Membership bobG1 = new Membership(bob, g1, Role.ADMIN, Status.VALID);
        Membership annG2 = new Membership(ann, g2, Role.ADMIN, Status.VALID);
        Membership annG1Default = new Membership(ann, g1, Role.DEFAULT, Status.VALID);
        Membership annG1Admin = new Membership(ann, g1, Role.ADMIN, Status.VALID);
        TreeSet<Membership> set = new TreeSet<Membership>(new MembershipComparator());
        // The REQUESTED membership matches annG1Admin in user, group and role, compares 0 and is
        // dropped; the TreeSet keeps annG1Admin, which was added first.
        set.addAll(Arrays.asList(bobG1, annG2, annG1Default, annG1Admin,
                new Membership(ann, g1, Role.ADMIN, Status.REQUESTED)));
        // Openid "ann" before "bob", then g1 before g2, then ADMIN before DEFAULT within the same
        // user and group.
        assertEquals(Arrays.asList(annG1Admin, annG1Default, annG2, bobG1), new ArrayList<Membership>(set));
    }

    private static User user(String openid) {
        User user = new User(null, openid, "", "", "", "");
        // The openid is the first key of the membership order, so each user gets one equal to its
        // name.
        user.setOpenid(openid);
        return user;
    }

    @Test
    public void logicalFilesByNameThenVersionKeepingDistinctFiles() {
        LogicalFileFactoryImpl factory = new LogicalFileFactoryImpl();
        LogicalFile bV1 = factory.createLogicalFile(null, "l", "v1", null, "b.nc", 1L, null, null, null);
        LogicalFile aV2 = factory.createLogicalFile(null, "l", "v2", null, "a.nc", 1L, null, null, null);
        LogicalFile aV1 = factory.createLogicalFile(null, "l", "v1", null, "a.nc", 1L, null, null, null);
        LogicalFile aV1Copy = factory.createLogicalFile(null, "l", "v1", null, "a.nc", 1L, null, null, null);
        LogicalFile unnamed = factory.createLogicalFile(null, "l", "v1", null, null, 1L, null, null, null);
        TreeSet<LogicalFile> set = new TreeSet<LogicalFile>(new LogicalFileComparator());
        // Adding aV1 a second time is dropped, but aV1Copy, equal in every field, is kept. Six
        // adds give five entries, so the comparator tells distinct objects apart beyond name and
        // version.
        set.addAll(Arrays.asList(bV1, aV2, aV1, aV1Copy, unnamed, aV1));
        assertEquals(5, set.size());
        List<LogicalFile> order = new ArrayList<LogicalFile>(set);
        // The file with a null name sorts before all named files.
        assertEquals(unnamed, order.get(0));
        // The two field-equal files may come in either order, so only their presence in positions
        // 1 and 2 is checked.
        assertTrue(order.subList(1, 3).containsAll(Arrays.asList(aV1, aV1Copy)));
        // Same name, so v2 follows v1; "b.nc" comes last.
        assertEquals(Arrays.asList(aV2, bV1), order.subList(3, 5));
    }

    @Test
    public void capabilitiesAndAccessPointsOrderedAndDeduplicated() {
        DataAccessCapabilityTypeFactoryImpl types = new DataAccessCapabilityTypeFactoryImpl();
        DataAccessCapabilityType http = types.createDataAccessCapabilityType("HTTP");
        DataAccessCapabilityType gridftp = types.createDataAccessCapabilityType("GridFTP");
        DataAccessCapabilityFactoryImpl dacs = new DataAccessCapabilityFactoryImpl();
        DataAccessCapability aHttpY = dacs.createDataAccessCapability("a", URI.create("http://y/"), http, null);
        DataAccessCapability aHttpX = dacs.createDataAccessCapability("a", URI.create("http://x/"), http, null);
        DataAccessCapability aGrid = dacs.createDataAccessCapability("a", URI.create("http://z/"), gridftp, null);
        DataAccessCapability b = dacs.createDataAccessCapability("b", URI.create("http://a/"), gridftp, null);
        // A separately created HTTP type and a different last argument, yet it compares equal to
        // aHttpX and is dropped from the set.
        DataAccessCapability aHttpXSame = dacs.createDataAccessCapability("a", URI.create("http://x/"),
                types.createDataAccessCapabilityType("HTTP"), "other");
        TreeSet<DataAccessCapability> dacSet = new TreeSet<DataAccessCapability>(new DataAccessCapabilityComparator());
        dacSet.addAll(Arrays.asList(b, aHttpY, aHttpX, aGrid, aHttpXSame));
        // Ordered by name, then type, then URI. aGrid comes before aHttpX although its URI "z" is
        // larger, because "GridFTP" precedes "HTTP". b comes last by name despite URI "a".
        assertEquals(Arrays.asList(aGrid, aHttpX, aHttpY, b), new ArrayList<DataAccessCapability>(dacSet));

        LogicalFile file = new LogicalFileFactoryImpl().createLogicalFile(null, "l", "v1", null, "f.nc", 1L, null,
                null, null);
        FileAccessPointFactoryImpl faps = new FileAccessPointFactoryImpl();
        FileAccessPoint viaB = faps.createFileAccessPoint(file, null, b, StorageType.PERMANENT);
        FileAccessPoint viaAy = faps.createFileAccessPoint(file, null, aHttpY, StorageType.PERMANENT);
        FileAccessPoint viaAx = faps.createFileAccessPoint(file, null, aHttpX, StorageType.PERMANENT);
        FileAccessPoint viaAxAgain = faps.createFileAccessPoint(file, null, aHttpX, StorageType.PERMANENT);
        TreeSet<FileAccessPoint> fapSet = new TreeSet<FileAccessPoint>(new FileAccessPointComparator());
        // The second viaB is dropped, while viaAx and viaAxAgain, built alike, are both kept: five
        // adds, four entries.
        fapSet.addAll(Arrays.asList(viaB, viaAy, viaAx, viaAxAgain, viaB));
        assertEquals(4, fapSet.size());
        List<FileAccessPoint> order = new ArrayList<FileAccessPoint>(fapSet);
        // Access points follow their capability order, aHttpX, aHttpY, b; the two built alike may
        // come in either order.
        assertTrue(order.subList(0, 2).containsAll(Arrays.asList(viaAx, viaAxAgain)));
        assertEquals(Arrays.asList(viaAy, viaB), order.subList(2, 4));
    }
}
