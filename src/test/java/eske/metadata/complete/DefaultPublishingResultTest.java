/*
 * Checks how DefaultPublishingResult groups errors by nested path and renders them. Merging a
 * second result with the same path numbers its errors on after the ones already there. Field
 * lookups match the exact field name under the current path, even after a global error with no
 * path.
 */
package eske.metadata.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * The result in which the publishing operations and the THREDDS harvester collect their errors.
 */
public class DefaultPublishingResultTest {

    @Test
    public void mergedErrorsAreAddedToTheOnesAlreadyOnThePath() {
        DefaultPublishingResult operation = new DefaultPublishingResult();
        // Both results use the same nested path, so the merged error joins the existing entry
        // instead of forming a second one.
        operation.setNestedPath("Catalog(c.xml)");
        operation.reject("E1", "first");
        DefaultPublishingResult task = new DefaultPublishingResult();
        task.setNestedPath("Catalog(c.xml)");
        task.reject("E2", "second");
        operation.addAllErrorsAndExceptions(task);
        // Each path renders as "path: " followed by "n) Code: X Message: Y " per error, trailing
        // space included; numbering runs 1, 2 across the merge.
        assertEquals(Arrays.asList("Catalog(c.xml): 1) Code: E1 Message: first 2) Code: E2 Message: second "),
                operation.getAllErrors());
    }

    @Test
    public void pathsAndFieldLookupsWorkBeforeAnyNestedPathIsSet() {
        DefaultPublishingResult result = new DefaultPublishingResult();
        // A global reject with no nested path set must not throw, and it leaves no field error
        // behind.
        result.reject("E0", "global");
        assertNull(result.getFieldError("name"));
        result.pushNestedPath("Dataset(a)");
        assertEquals("Dataset(a)", result.getNestedPath());
        // "fullname" ends in "name", yet the lookup below still gives null, so field matching is
        // exact and not by suffix.
        result.rejectValue("fullname", "E1", "bad");
        assertNull(result.getFieldError("name"));
        result.rejectValue("name", "E2", "worse");
        // The key joins path and field with a dot: "Dataset(a)" plus "name" gives
        // "Dataset(a).name".
        assertEquals("Dataset(a).name: 1) Code: E2 Message: worse ", result.getFieldError("name"));
        assertEquals(1, result.getFieldErrorCount("name"));
    }
}
