/*
 * Checks form validators for publishing and harvesting by running each Spring Validator once
 * against a command and comparing the default messages it reports, in order, with the expected
 * list. Every test goes through messages(), so a command that passes shows up as an empty list.
 * The only shared state is the static dataset factory; each test builds its own datasets and
 * commands from scratch.
 */
package eske.web;

import static org.junit.Assert.assertEquals;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.descriptive.factory.impl.DescriptiveMetadataFactoryImpl;
import eske.model.metadata.factory.impl.DatasetFactoryImpl;
import eske.model.metadata.factory.impl.DatasetVersionFactoryImpl;
import eske.service.metadata.api.IdentifierService;
import eske.web.controllers.oai.harvester.GetRecordsCommand;
import eske.web.controllers.oai.harvester.GetRecordsValidator;
import eske.web.controllers.publish.AddFilesCommand;
import eske.web.controllers.publish.AddFilesValidator;
import eske.web.controllers.publish.CreateNewDatasetCommand;
import eske.web.controllers.publish.CreateNewDatasetValidator;
import eske.web.controllers.publish.EditDatasetMetadataCommand;
import eske.web.controllers.publish.EditDatasetMetadataValidator;
import eske.web.controllers.publishing.PublicationCommand;
import eske.web.controllers.publishing.PublicationValidator;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.validation.Validator;

/**
 * The rules of the publishing and harvesting forms' validators that the page tests do not reach.
 */
public class PublishingRulesTest {

    /**
     * Shared by all tests; each createDataset call in a test builds a new dataset, so tests do not
     * see one another's datasets.
     */
    private static final DatasetFactoryImpl DATASETS = new DatasetFactoryImpl(null, new DatasetVersionFactoryImpl(),
            new DescriptiveMetadataFactoryImpl(), null);

    /**
     * Validates once into a new Errors for the object name "command" and collects the default
     * message of every global and field error, in the order the validator registered them; an
     * empty list means no errors.
     */
    private static List<String> messages(Validator validator, Object command) {
        // A fresh Errors is made on every call so that messages from an earlier validation of the
        // same command, as in the first test, do not pile up.
        Errors errors = new BeanPropertyBindingResult(command, "command");
        validator.validate(command, errors);
        List<String> messages = new ArrayList<String>();
        for (ObjectError error : errors.getAllErrors()) {
            messages.add(error.getDefaultMessage());
        }
        return messages;
    }

    @Test
    public void topLevelDatasetsNeedReadAndWriteGroupsALoneBlankCountingAsNone() {
        // Two datasets are needed because the permission rules depend on nesting: once nested is
        // added under top, only top is top-level.
        DatasetImpl top = (DatasetImpl) DATASETS.createDataset("Top", "top", null, null, "1", "c", null);
        DatasetImpl nested = (DatasetImpl) DATASETS.createDataset("Nested", "nested", null, null, "1", "c", null);
        top.addChildDataset(nested);
        EditDatasetMetadataValidator validator = new EditDatasetMetadataValidator();

        EditDatasetMetadataCommand command = new EditDatasetMetadataCommand(top);
        // A single blank read group is expected to count as none, and write groups are never set,
        // so both permission messages come back; the name "Top" is still set, so no name error
        // appears.
        command.setReadGroups(new String[] { " " });
        assertEquals(Arrays.asList("Top-level Dataset MUST have READ permissions set",
                "Top-level Dataset MUST have WRITE permissions set"), messages(validator, command));
        // Two empty entries are not treated like the lone blank: with Root as the write group, the
        // cleared name is the only complaint left.
        command.setReadGroups(new String[] { "", "" });
        command.setWriteGroups(new String[] { "Root" });
        command.setName("");
        assertEquals(Arrays.asList("A collection name is required."), messages(validator, command));
        // The nested dataset has no groups at all and still passes, because the permission rules
        // apply only to top-level datasets.
        assertEquals(0, messages(validator, new EditDatasetMetadataCommand(nested)).size());
    }

    @Test
    public void newCollectionNeedsANameAndAnUnusedIdentifier() {
        // Records the first argument of every call the validator makes on the identifier service.
        final List<Object> asked = new ArrayList<Object>();
        // Dynamic proxy that answers every IdentifierService call with null after recording its
        // argument, so any identifier lookup finds nothing.
        IdentifierService identifiers = (IdentifierService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IdentifierService.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        asked.add(args[0]);
                        return null;
                    }
                });
        CreateNewDatasetCommand command = new CreateNewDatasetCommand();
        command.setDatasetName("Monthly");
        // A blank identifier with a valid name should give only the "required" message.
        command.setDatasetPersistentIdentifier(" ");
        assertEquals(Arrays.asList("A collection identifier is required."), messages(new CreateNewDatasetValidator(
                identifiers), command));
        // Even with a blank identifier, the validator is expected to consult the identifier
        // service exactly once.
        assertEquals(1, asked.size());
    }

    @Test
    public void filesLocationMustBeAnExistingDirectoryOrAThreddsUrl() {
        AddFilesCommand command = new AddFilesCommand();
        // For a THREDDS catalog, a bare relative name is rejected with a message that quotes it,
        // while a file: URI with an absolute path produces no errors.
        command.setLocationType("threddsCatalog");
        command.setUri("catalog.xml");
        assertEquals(Arrays.asList("Invalid THREDDS catalog: catalog.xml"), messages(new AddFilesValidator(), command));
        command.setUri("file:/data/catalog.xml");
        assertEquals(0, messages(new AddFilesValidator(), command).size());
        // For a file system location, the absolute path of pom.xml names a file rather than a
        // directory, so it is reported with the URI quoted.
        command.setLocationType("fileSystem");
        command.setUri(new File("pom.xml").getAbsolutePath());
        assertEquals(Arrays.asList("Invalid files location: " + command.getUri()), messages(new AddFilesValidator(),
                command));
    }

    @Test
    public void publicationPathMustBeADirectoryToRecurse() throws Exception {
        PublicationCommand command = new PublicationCommand();
        // createTempFile makes a real file, so the path exists but is not a directory; with
        // recursive set, that is the only error expected.
        command.setDataPath(File.createTempFile("data", ".nc").getPath());
        command.setRecursive(true);
        assertEquals(Arrays.asList("File path must be a directory for recursive option."), messages(
                new PublicationValidator(), command));
    }

    @Test
    public void harvestWithoutAMetadataFormatStopsAtThatError() {
        GetRecordsCommand command = new GetRecordsCommand();
        // Only an unparsable start date is set; the expected result is the two repository messages
        // and nothing about the date.
        command.setStartDate("not a date");
        assertEquals(Arrays.asList("Repository is a required field", "That metadata repository is unavailable."),
                messages(new GetRecordsValidator(), command));
    }
}
