/*
 * Turns an XML description of a model component into a stored ModelComponent. The constructor
 * builds, once, a namespace-aware parser that validates against a schema bundled on the class
 * path. loadXML parses one file with it and keeps the result as a JDOM document in a field.
 * harvestModelComponent then reads that document inside a transaction. It links the component to
 * agencies, institutions, frameworks, a physical domain, topics, units, standard names and
 * properties looked up by name through the two metadata services, and stores it. loadXML must run
 * first, and each later load replaces the document the next harvest reads.
 */
package eske.service.publishing.impl.spring.esmf;

import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.ModelComponentVariable;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.UnitImpl;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ESMFXMLMetadataHarvester {

    private static final Log LOG = LogFactory.getLog(ESMFXMLMetadataHarvester.class);
    /**
     * Null until the first successful loadXML. A failed parse leaves the previous document in
     * place, because the assignment comes after parsing.
     */
    private Document doc = null;
    /**
     * Built once in the constructor and reused by every loadXML call on this instance.
     */
    private DocumentBuilder docBuilder;
    /**
     * Class path location resolved to a URI in the constructor; construction fails if the resource
     * cannot be found.
     */
    public final static String XSD_LOCATION_MODEL_COMPONENT = "eske/service/publishing/impl/spring/esmf/esmf_model_component.xsd";
    public final static String NAMESPACE_URI_ESMF = "http://www.esmf.ucar.edu";
    /**
     * Every child lookup in the harvest uses this namespace, so elements outside it are not seen.
     */
    public final static Namespace NAMESPACE_ESMF = Namespace.getNamespace(NAMESPACE_URI_ESMF);
    private CuratorMetadataService curatorMetadataService;
    private MetadataService metadataService;
    /**
     * PROPAGATION_REQUIRED makes a harvest join a transaction the caller already has, or start a
     * new one otherwise.
     */
    private final TransactionTemplate transactionTemplate;

    public ESMFXMLMetadataHarvester(MetadataService metadataService, CuratorMetadataService curatorMetadataService, PlatformTransactionManager transactionManager) {
        this.metadataService = metadataService;
        this.curatorMetadataService = curatorMetadataService;

        this.transactionTemplate = new TransactionTemplate(transactionManager);
        this.transactionTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);

        // Build the Model Component XML parser
        //
        String schemaLocation = null;
        try {
            // getURI throws IOException when the resource is absent; this is rethrown as an
            // unchecked exception, so a missing schema stops construction.
            schemaLocation = new ClassPathResource(XSD_LOCATION_MODEL_COMPONENT).getURI().toString();
        } catch (IOException ex) {
            LOG.error("schemaLocation = " + schemaLocation);
            throw new RuntimeException("Model Component schema not found at: " + XSD_LOCATION_MODEL_COMPONENT + " : " + ex);
        }

        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setNamespaceAware(true);
        // Validation is switched on here, and the next attribute makes it XML Schema validation
        // rather than DTD validation.
        docBuilderFactory.setValidating(true);
        docBuilderFactory.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
        // Maps the namespace URI to the bundled schema, so documents validate without carrying
        // their own schemaLocation hint. These are Xerces property names, and a factory that does
        // not recognise them throws IllegalArgumentException.
        docBuilderFactory.setAttribute("http://apache.org/xml/properties/schema/external-schemaLocation", NAMESPACE_URI_ESMF + " " + schemaLocation); // this is the implementation-dependent way
        try {
            // Do not resolve external entities from the parsed documents
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setExpandEntityReferences(false);
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            // Parser configuration problems become unchecked, so the constructor declares no
            // checked exceptions.
            throw new RuntimeException("XML Parser configuration error: " + ex);
        }
        // Throwing from the handler makes parse abort on the first validation problem instead of
        // returning a partly valid tree.
        docBuilder.setErrorHandler(new ErrorHandler() {
            /**
             * Used to configure the builder to throw an exception
             * upon XML schema validation errors.
             */
            public void error(SAXParseException ex) throws SAXException {
                throw new SAXException("Model Component XML did not validate properly: " + ex);
            }

            // Fatal errors are reported with the same message as ordinary validation errors.
            public void fatalError(SAXParseException ex) throws SAXException {
                throw new SAXException("Model Component XML did not validate properly: " + ex);
            }

            /**
             * Ignored for this application.
             */
            public void warning(SAXParseException ex) throws SAXException {
            }
        });
    }

    public void loadXML(File metadataFile) throws SAXException, IOException {
        // Validation happens during this parse, and its SAXException or IOException propagates out
        // unchanged to the caller.
        org.w3c.dom.Document validDoc = docBuilder.parse(metadataFile);
        DOMBuilder jdomBuilder = new DOMBuilder();
        // Converts the validated DOM into the JDOM tree that the harvest navigates.
        doc = jdomBuilder.build(validDoc);
    }

    /**
     * Returns null without opening a transaction when no document has been loaded; otherwise it
     * returns the instance handed back by storeModelComponent.
     */
    public ModelComponent harvestModelComponent() {
        if (doc == null) {
            return null;
        }
        // The cast holds because doInTransaction always returns the stored ModelComponent.
        return (ModelComponent) transactionTemplate.execute(new TransactionCallback() {

            /**
             * Builds a model component from the loaded document and stores it.
             * @param status associated transaction status.
             * @return the stored model component
             */
            public Object doInTransaction(TransactionStatus status) {
                // The root element itself describes the component; its name, full_name and version
                // attributes are read from it.
                Element elemModelComponent = doc.getRootElement();

                String modelComponentName = elemModelComponent.getAttributeValue("name");
                String modelComponentFullName = elemModelComponent.getAttributeValue("full_name");
                String modelComponentVersion = elemModelComponent.getAttributeValue("version");
                ModelComponent modelComponent = new ModelComponent(modelComponentName);

                // hasText rejects null, empty and whitespace-only values, so a missing or blank
                // attribute leaves the field unset instead of storing an empty string.
                if (StringUtils.hasText(modelComponentVersion)) {
                    modelComponent.setSoftwareVersion(modelComponentVersion);
                }
                if (StringUtils.hasText(modelComponentFullName)) {
                    modelComponent.setDescription(modelComponentFullName);
                }

                // Agencies are only linked when they already exist; an unknown name is logged and
                // skipped, and nothing new is created.
                Element agenciesElem = elemModelComponent.getChild("agency_set", NAMESPACE_ESMF);
                if (agenciesElem != null) {
                    List<Element> agenciesList = agenciesElem.getChildren("agency", NAMESPACE_ESMF);
                    for (Element agencyElem : agenciesList) {
                        String agencyName = agencyElem.getAttributeValue("name");
                        Agency agency = curatorMetadataService.findAgencyByName(agencyName);
                        if (agency != null) {
                            modelComponent.addAgency(agency);
                        } else {
                            LOG.warn("Agency not found: " + agencyName);
                        }
                    }
                }

                Element authorsElem = elemModelComponent.getChild("author_set", NAMESPACE_ESMF);
                if (authorsElem != null) {
                    List<Element> authorsList = authorsElem.getChildren("author", NAMESPACE_ESMF);
                    for (Element authorElem : authorsList) {
                        String authorName = authorElem.getAttributeValue("name");
                        String authorEmail = authorElem.getAttributeValue("email");

                        // Authors are never looked up: each author element yields a new contact.
                        // Its email is null when the attribute is missing.
                        Contact author = new ContactImpl(authorName);
                        author.setEmail(authorEmail);
                        modelComponent.addContact(ContactType.AUTHOR, author);
                    }
                }

                Element institutionsElem = elemModelComponent.getChild("institution_set", NAMESPACE_ESMF);
                if (institutionsElem != null) {
                    List<Element> institutionsList = institutionsElem.getChildren("institution", NAMESPACE_ESMF);
                    for (Element institutionElem : institutionsList) {
                        String institutionName = institutionElem.getAttributeValue("name");
                        // Unlike agencies and frameworks, an unknown institution is created and
                        // stored. A second harvest naming it finds the stored row instead of
                        // adding another.
                        Institution institution = curatorMetadataService.findInstitutionByName(institutionName);
                        if (institution != null) {
                            modelComponent.addInstitution(institution);
                        } else {
                            LOG.info("Adding institution to database: " + institutionName);
                            institution = new Institution(institutionName);
                            curatorMetadataService.storeInstitution(institution);
                            modelComponent.addInstitution(institution);
                        }
                    }
                }

                // Frameworks follow the agency rule: found ones are linked, unknown ones are
                // logged and skipped.
                Element mcfsElem = elemModelComponent.getChild("model_component_framework_set", NAMESPACE_ESMF);
                if (mcfsElem != null) {
                    List<Element> mcfList = mcfsElem.getChildren("model_component_framework", NAMESPACE_ESMF);
                    for (Element mcfElem : mcfList) {
                        String mcfName = mcfElem.getAttributeValue("name");
                        ModelComponentFramework mcf = curatorMetadataService.findModelComponentFrameworkByName(mcfName);
                        if (mcf != null) {
                            modelComponent.addFramework(mcf);
                        } else {
                            LOG.warn("Model component framework not found: " + mcfName);
                        }
                    }
                }

                Element physicalDomainsElem = elemModelComponent.getChild("physical_domain_set", NAMESPACE_ESMF);
                if (physicalDomainsElem != null) {
                    List<Element> physicalDomainList = physicalDomainsElem.getChildren("physical_domain", NAMESPACE_ESMF);
                    for (Element physicalDomainElem : physicalDomainList) {
                        String physicalDomainName = physicalDomainElem.getAttributeValue("name");
                        PhysicalDomain pd = metadataService.findPhysicalDomainByName(physicalDomainName);
                        if (pd != null) {
                            // A setter rather than an add, so with several physical_domain entries
                            // each found one replaces the previous. Example: if both "A" and "B"
                            // exist, the component ends with "B".
                            modelComponent.setPhysicalDomain(pd);
                        } else {
                            LOG.warn("Physical domain not found: " + physicalDomainName);
                        }
                    }
                }

                Element disciplinesElem = elemModelComponent.getChild("discipline_set", NAMESPACE_ESMF);
                if (disciplinesElem != null) {
                    List<Element> disciplineList = disciplinesElem.getChildren("discipline", NAMESPACE_ESMF);
                    for (Element disciplineElem : disciplineList) {
                        String disciplineName = disciplineElem.getAttributeValue("name");
                        // Disciplines are matched as topics only within the default taxonomy; a
                        // name that exists only in another taxonomy is reported as not found.
                        Topic t = metadataService.findTopicByNameAndTaxonomy(disciplineName, Taxonomy.DEFAULT);
                        if (t != null) {
                            modelComponent.addTopic(t);
                        } else {
                            LOG.warn("Discipline (topic) not found: " + disciplineName);
                        }
                    }
                }

                Element varsElem = elemModelComponent.getChild("variable_set", NAMESPACE_ESMF);
                if (varsElem != null) {
                    List<Element> varsList = varsElem.getChildren("variable", NAMESPACE_ESMF);
                    for (Element varElem : varsList) {
                        String varShortName = varElem.getAttributeValue("name");
                        String varLongName = varElem.getAttributeValue("long_name");
                        String varUnits = varElem.getAttributeValue("units");
                        String varStandardName = varElem.getAttributeValue("standard_name");
                        // Boolean.valueOf is true only for "true" in any letter case. A missing
                        // attribute or a value such as "yes" or "1" gives false.
                        boolean varImport = Boolean.valueOf(varElem.getAttributeValue("import"));
                        boolean varExport = Boolean.valueOf(varElem.getAttributeValue("export"));

                        // The variable is built with a reference back to its component, and is
                        // attached after its units and standard name are resolved.
                        ModelComponentVariable modelComponentVariable = new ModelComponentVariable(modelComponent, varShortName);
                        modelComponentVariable.setDescription(varLongName);
                        modelComponentVariable.setImportState(varImport);
                        modelComponentVariable.setExportState(varExport);
                        // Units are matched by symbol, not by name, and only when the attribute
                        // has text; an unmatched symbol leaves the variable without units.
                        if (StringUtils.hasText(varUnits)) {
                            UnitImpl unit = metadataService.findUnitBySymbol(varUnits);
                            if (unit != null) {
                                modelComponentVariable.setUnits(unit);
                            } else {
                                LOG.warn("Unit symbol not found in database: " + varUnits);
                            }
                        }

                        if (StringUtils.hasText(varStandardName)) {
                            StandardNameImpl standardName = metadataService.findStandardNameByName(varStandardName);
                            if (standardName != null) {
                                // The standard name is added to the variable's collection rather
                                // than replacing it.
                                modelComponentVariable.getStandardNames().add(standardName);
                            } else {
                                LOG.warn("Standard name not found in database: " + varStandardName);
                            }
                        }
                        modelComponent.addModelComponentVariable(modelComponentVariable);
                    }
                }

                // Each row holds a property enum, the name of the set element and the name of its
                // child elements. Adding a row makes the loop below handle another property with
                // no further code.
                Object propsToHandle[][] = {
                    {Property.PropertyEnum.CODING_LANGUAGE, "coding_language_set", "coding_language"}
                };

                for (Object[] propToHandle : propsToHandle) {
                    Element propsElem = elemModelComponent.getChild((String) propToHandle[1], NAMESPACE_ESMF);
                    if (propsElem != null) {
                        Property property = curatorMetadataService.findPropertyByName((Property.PropertyEnum) propToHandle[0]);
                        // A missing property definition throws IllegalArgumentException, and
                        // TransactionTemplate rolls back on such a runtime exception, so nothing
                        // from this harvest is stored.
                        Assert.notNull(property, "Property " + propToHandle[0] + " not found in the database.");
                        boolean isUserDefined = property.isUserDefined();

                        List<Element> propsList = propsElem.getChildren((String) propToHandle[2], NAMESPACE_ESMF);
                        for (Element propElem : propsList) {
                            String propName = propElem.getAttributeValue("name");
                            String propFullName = propElem.getAttributeValue("full_name");

                            // A user-defined property accepts any name and full name from the
                            // document. Any other property must match a value already stored for
                            // it, and unmatched values are logged and skipped.
                            if (isUserDefined) {
                                modelComponent.addProperty(property, propName, propFullName);
                            } else {
                                PropertyPropertyValue ppv = curatorMetadataService.findPropertyPropertyValueByName(property.getEnumValue(), propName);
                                if (ppv == null) {
                                    LOG.warn("Property/value pair does not exist in the database: " + property.getName() + "/" + propName);
                                } else {
                                    modelComponent.addProperty(ppv);
                                }
                            }
                        }
                    }
                }

                // Institutions stored earlier in this callback share this transaction, so an
                // exception before commit undoes them together with the component.
                modelComponent = curatorMetadataService.storeModelComponent(modelComponent);

                return modelComponent;
            }
        });
    }
}
