/*
 * Drives each model validator through Spring's Validator contract with one valid and one invalid
 * object, checking that valid input leaves no errors and which error codes land on which fields or
 * as global errors. The shared helper binds a fresh BeanPropertyBindingResult for each call, so
 * error counts never carry over between validations. The annotation case also shows that the
 * validator rewrites its target in place, stripping markup, before its blank checks run. The last
 * tests pin which concrete classes each validator accepts and how the HTML escape strategy encodes
 * markup.
 */
package eske.model.metadata.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eske.dao.impl.TimeBasedUUIDGenerator;
import eske.model.metadata.Annotation;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.DataAccessCapabilityTypeFactoryImpl;
import eske.model.metadata.dataaccess.factory.impl.FileAccessPointFactoryImpl;
import eske.model.metadata.dataaccess.validation.FileAccessPointValidator;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.DatasetVersionFactoryImpl;
import eske.model.metadata.factory.impl.GeophysicalPropertiesFactoryImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.factory.impl.LogicalFileFactoryImpl;
import eske.model.metadata.inventory.factory.impl.VariableFactoryImpl;
import eske.model.metadata.inventory.validation.VariableValidator;
import eske.model.validation.EscapeHTMLContentStrategy;

import java.net.URI;

import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * The validators run on annotations, datasets, file access points and variables, and the HTML
 * escaping of user text.
 */
public class ValidatorsTest {

    /**
     * Shared by all tests that create datasets; only the version and descriptive-metadata
     * factories are supplied, and the first and last collaborators are null.
     */
    private static final DatasetFactoryImpl DATASETS = new DatasetFactoryImpl(null,
            new DatasetVersionFactoryImpl(), new DescriptiveMetadataFactoryImpl(), null);

    private static Errors validate(Validator validator, Object target) {
        // A new error holder named "target" for every call, so each returned Errors reflects only
        // that one validation and can be queried by field name or for global errors.
        Errors errors = new BeanPropertyBindingResult(target, "target");
        validator.validate(target, errors);
        return errors;
    }

    @Test
    public void annotationIsStrippedOfHtmlAndNeedsTitleAndComment() {
        Annotation good = new Annotation();
        good.setTitle("<b>Hi</b> there");
        good.setComment("a<br/>b");
        // The validator mutates its target: markup is removed from title and comment, and the
        // asserted results end in a trailing space, so any change to the stripping must keep that
        // exact form.
        assertFalse(validate(new AnnotationValidator(), good).hasErrors());
        assertEquals("Hi there ", good.getTitle());
        assertEquals("a b ", good.getComment());

        Annotation bad = new Annotation();
        bad.setTitle("<p></p>");
        bad.setComment("  ");
        // A title made only of tags and a comment made only of spaces both count as missing,
        // giving one field error each.
        Errors errors = validate(new AnnotationValidator(), bad);
        assertEquals(2, errors.getErrorCount());
        assertEquals("annotation.missing.titlte", errors.getFieldError("title").getCode());
        assertEquals("annotation.missing.comment", errors.getFieldError("comment").getCode());
        // Stripping happens even though validation fails, so the stored title is left as the empty
        // string.
        assertEquals("", bad.getTitle());
    }

    @Test
    public void datasetNeedsNamePrimaryIdentifierAndParentHoldingIt() {
        DatasetImpl parent = (DatasetImpl) DATASETS.createDataset("parent", "pid", null, null, "1", "c", null);
        Dataset child = DATASETS.createDataset("child", "cid", null, null, "1", "c", null);
        parent.addChildDataset(child);
        // Passes because the child has a name, a primary identifier and a parent that lists it
        // among its children.
        assertFalse(validate(new DatasetValidator(), child).hasErrors());

        // Built through the constructor with a blank name and null arguments, so it has neither a
        // usable name nor a primary identifier.
        DatasetImpl bad = new DatasetImpl(new TimeBasedUUIDGenerator().generateNewIdentifier(), null, " ", null,
                null, new DatasetVersionFactoryImpl());
        parent.addChildDataset(bad);
        parent.removeChildDataset(bad); // parent link kept, parent no longer holds it
        // The blank name is a field error on name, while the missing identifier and the broken
        // parent link are global errors in that order, so reordering the validator's checks
        // changes the indices asserted below.
        Errors errors = validate(new DatasetValidator(), bad);
        assertEquals(3, errors.getErrorCount());
        assertEquals("validation.missing_name", errors.getFieldError("name").getCode());
        assertEquals("validation.missing_primary_identifier", errors.getGlobalErrors().get(0).getCode());
        assertEquals("validation.missing_proper_parent_relationship", errors.getGlobalErrors().get(1).getCode());
    }

    @Test
    public void fileAccessPointNeedsFileNameAndStorageType() {
        // A FILE-type access capability on a local file URI, shared by the good and the bad access
        // point.
        DataAccessCapability dac = new DataAccessCapabilityFactoryImpl().createDataAccessCapability("local",
                URI.create("file:///data/"),
                new DataAccessCapabilityTypeFactoryImpl().createDataAccessCapabilityType("FILE"), null);
        LogicalFileFactoryImpl files = new LogicalFileFactoryImpl();
        // A file name with a space inside still validates, while the whitespace-only name below
        // fails, so only blank names are rejected.
        LogicalFile file = files.createLogicalFile(null, "lin", "v1", null, "a b.nc", 1L, null, null, null);
        FileAccessPoint good = new FileAccessPointFactoryImpl().createFileAccessPoint(file, URI.create("x"), dac,
                StorageType.PERMANENT);
        assertFalse(validate(new FileAccessPointValidator(), good).hasErrors());

        LogicalFile blank = files.createLogicalFile(null, "lin", "v1", null, "  ", 1L, null, null, null);
        // Built through the implementation constructor with a null storage type; together with the
        // blank file name this gives exactly two field errors.
        Errors errors = validate(new FileAccessPointValidator(), new FileAccessPointImpl(blank, dac, null, null));
        assertEquals(2, errors.getErrorCount());
        assertEquals("validation.missing_filename", errors.getFieldError("fileName").getCode());
        assertEquals("validation.missing_StorageType", errors.getFieldError("storageType").getCode());
    }

    @Test
    public void variableNeedsName() {
        VariableFactoryImpl variables = new VariableFactoryImpl(new TimeBasedUUIDGenerator());
        // The casts select one create overload when passing null; the variable carries only a
        // name.
        Variable good = variables.create((DatasetVersion) null, "tas", (StandardName) null);
        assertFalse(validate(new VariableValidator(), good).hasErrors());

        // A single-space name counts as missing and reuses the same missing-name code as datasets.
        Errors errors = validate(new VariableValidator(), variables.create((DatasetVersion) null, " ",
                (StandardName) null));
        assertEquals(1, errors.getErrorCount());
        assertEquals("validation.missing_name", errors.getFieldError("name").getCode());
    }

    @Test
    public void geophysicalPropertiesPassAndEachValidatorSupportsOnlyItsType() {
        Dataset dataset = DATASETS.createDataset("d", "id", null, null, "1", "c", null);
        GeophysicalProperties properties = new GeophysicalPropertiesFactoryImpl().create(dataset);
        // Properties without any coordinate axes still validate cleanly.
        assertFalse(validate(new GeophysicalPropertiesValidator(), properties).hasErrors());

        // supports is decided per class: the file access point validator accepts its
        // implementation class but not the interface, so callers must ask with the concrete class
        // for it to apply.
        assertTrue(new GeophysicalPropertiesValidator().supports(GeophysicalProperties.class));
        assertFalse(new GeophysicalPropertiesValidator().supports(DatasetImpl.class));
        assertTrue(new DatasetValidator().supports(DatasetImpl.class));
        assertFalse(new DatasetValidator().supports(GeophysicalProperties.class));
        assertFalse(new AnnotationValidator().supports(DatasetImpl.class));
        assertFalse(new VariableValidator().supports(DatasetImpl.class));
        assertTrue(new FileAccessPointValidator().supports(FileAccessPointImpl.class));
        assertFalse(new FileAccessPointValidator().supports(FileAccessPoint.class));
    }

    @Test
    public void escapeStrategyShowsMarkupAsText() {
        EscapeHTMLContentStrategy strategy = new EscapeHTMLContentStrategy();
        // Ampersand, angle brackets and double quotes all become entities, so markup is shown as
        // text; null passes through as null instead of failing.
        assertEquals("&lt;b&gt;a &amp; &quot;b&quot;&lt;/b&gt;", strategy.checkContent("<b>a & \"b\"</b>"));
        assertNull(strategy.checkContent(null));
    }
}
