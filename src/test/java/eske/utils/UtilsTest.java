/*
 * Tests the static helpers in DateUtils, ListUtils, MapUtils and MathUtils. Each test traces
 * expected results step by step, including the errors and nulls returned at range ends and on
 * empty input.
 */
package eske.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The date, list, map and random-pick helpers that the query pages and harvesters rest on.
 */
public class UtilsTest {

    @Test
    public void parsesEachDateFormatAndRejectsOthers() throws Exception {
        // 86400000 ms is one day and 3600000 ms one hour, so this instant is 25 hours after the
        // epoch.
        assertEquals(86400000L + 3600000L, DateUtils.parse("1970-01-02T01:00:00Z").getTime());
        // A date alone parses to midnight UTC of that day, here exactly one day after the epoch.
        assertEquals(86400000L, DateUtils.parse("1970-01-02").getTime());
        assertEquals(DateUtils.DATETIME_FORMATTER.parse("2001-02-03 04:05:06"), DateUtils.parse("2001-02-03 04:05:06"));
        try {
            // A day/month/year form matches no accepted pattern, and the ParseException names the
            // rejected text.
            DateUtils.parse("03/02/2001");
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage().contains("03/02/2001"));
        }
    }

    @Test
    public void swapsAndMovesListElements() throws Exception {
        List<String> list = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
        // Swapping indexes 3 and 1 turns a,b,c,d into a,d,c,b.
        ListUtils.swap(list, 3, 1);
        assertEquals(Arrays.asList("a", "d", "c", "b"), list);
        // Moving index 0 left changes nothing, then moving index 2 right swaps c and b: a,d,c,b
        // becomes a,d,b,c.
        ListUtils.moveLeft(list, 0);
        ListUtils.moveRight(list, 2);
        assertEquals(Arrays.asList("a", "d", "b", "c"), list);
        try {
            // Index 4 equals the list size, so it is out of range.
            ListUtils.swap(list, 0, 4);
            fail();
        } catch (Exception e) {
            assertEquals("Invalid index: 4", e.getMessage());
        }
    }

    @Test
    public void movesMapKeysKeepingTheirValues() throws Exception {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // From a,b,c, moving c left gives a,c,b and c keeps its value 3.
        MapUtils.moveLeft(map, "c");
        assertEquals(Arrays.asList("a", "c", "b"), new ArrayList<String>(map.keySet()));
        assertEquals(Integer.valueOf(3), map.get("c"));
        // From a,c,b, moving a right past c gives c,a,b.
        MapUtils.moveRight(map, "a");
        assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<String>(map.keySet()));
        assertEquals("b", MapUtils.getNextKey(map, "a"));
        // The last key has no next key and the first key has no previous key; both give null.
        assertNull(MapUtils.getNextKey(map, "b"));
        assertNull(MapUtils.getPrevKey(map, "c"));
        try {
            // An absent key raises an exception naming it.
            MapUtils.moveLeft(map, "x");
            fail();
        } catch (Exception e) {
            assertEquals("Key: x not found", e.getMessage());
        }
    }

    @Test
    public void picksRandomObjectsFromTheCollectionOnly() {
        List<String> objects = Arrays.asList("a", "b", "c");
        // Fifty rounds because the picks are random: each must come from the list, and each set
        // must be non-empty.
        for (int i = 0; i < 50; i++) {
            assertTrue(objects.contains(MathUtils.selectRandomObject(objects)));
            Set<String> picked = MathUtils.selectRandomObjects(objects);
            assertTrue(!picked.isEmpty() && objects.containsAll(picked));
        }
        // Both helpers return null for an empty collection.
        assertNull(MathUtils.selectRandomObject(Collections.<String>emptyList()));
        assertNull(MathUtils.selectRandomObjects(Collections.<String>emptyList()));
    }
}
