/*
 * Reads an XML model questionnaire, walks its DOM for deployment, simulation run and model
 * component elements, and records what it finds as individuals and property values in an OWL model
 * loaded from a remote ontology. The finished model is then written out as RDF. The static fields
 * owlModel, deployment and conformances are shared by all methods. findDeployment and
 * findSimulation have to run before findTopLevelModelComponents, because top-level models are
 * linked to the computing environment and conformances those two calls collect. Individuals get
 * URIs built from the class local name plus a normalized name, so a repeated name of the same
 * class reuses one individual.
 */
package eske.metafor;

import edu.stanford.smi.protegex.owl.ProtegeOWL;
import edu.stanford.smi.protegex.owl.jena.Jena;
import edu.stanford.smi.protegex.owl.model.OWLDatatypeProperty;
import edu.stanford.smi.protegex.owl.model.OWLIndividual;
import edu.stanford.smi.protegex.owl.model.OWLModel;
import edu.stanford.smi.protegex.owl.model.OWLNamedClass;
import edu.stanford.smi.protegex.owl.model.OWLObjectProperty;
import edu.stanford.smi.protegex.owl.model.RDFProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Metafor to ESG CIM ontology mapping and ingest utility.
 */
public class CimIngest {

    /**
     * Assigned in main before any lookup; every class, property and individual lookup below goes
     * through it.
     */
    private static OWLModel owlModel;
    /**
     * Computing environment that top-level models link to. Each deployment element that has a
     * machine name overwrites it, so the last such element in document order wins.
     */
    private static OWLIndividual deployment = null;
    /**
     * Conformance individuals from every simulationRun element, in document order. The list is
     * only appended to, and each top-level model is linked to all of them.
     */
    private final static List<OWLIndividual> conformances = new LinkedList<OWLIndividual>();

    public static void main(String[] args) {
        try {
            String uri = "http://ontologies.ucar.edu/owl/cim.owl";
            owlModel = ProtegeOWL.createJenaOWLModelFromURI(uri);

            // Input and output files are settings (-DcimIngest.inputFile, -DcimIngest.outputFile).
            File file = new File(System.getProperty("cimIngest.inputFile", "./JavaSource/eske/metafor/sample_cmip5qn.xml"));

            // The parser does not load external general or parameter entities or XInclude content,
            // and it leaves entity references unexpanded.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(file);

            // The three searches each walk the whole tree. Their order is required:
            // dealWithModelComponentTree reads deployment and conformances at level 0.
            Element documentElement = document.getDocumentElement();
            NodeList childNodes = documentElement.getChildNodes();
            findDeployment(childNodes);
            findSimulation(childNodes);
            findTopLevelModelComponents(childNodes);

            // Writes the whole ontology model, imported terms plus the individuals added here, to
            // the output file.
            Jena.dumpRDF(owlModel.getOntModel(), new FileOutputStream(new File(System.getProperty("cimIngest.outputFile", "/tmp/cim.owl"))));

        } catch (Exception e) {
            // Any failure from loading, parsing or mapping skips the remaining steps and the dump,
            // and only prints the stack trace.
            e.printStackTrace();
        }
    }


    /**
     * Depth-first search that does not descend into a matched modelComponent. Components nested
     * under a match are reached only through childComponent in dealWithModelComponentTree, and
     * each match found here starts at level 0.
     */
    private static void findTopLevelModelComponents(NodeList childNodes) throws FileNotFoundException {
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);

            if (item.getNodeName().equals("modelComponent")) {
                dealWithModelComponentTree(item, 0);
            } else {
                findTopLevelModelComponents(item.getChildNodes());
            }
        }
    }

    /**
     * Same search pattern. It matches deployment elements anywhere, including those under model
     * components, but only ones with a platform/machine/machineName child set the shared
     * deployment.
     */
    private static void findDeployment(NodeList childNodes) {
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeName().equals("deployment")) {
                dealWithDeployment(item);
            } else {
                findDeployment(item.getChildNodes());
            }
        }
    }

    /**
     * Same search pattern, applied to simulationRun elements.
     */
    private static void findSimulation(NodeList childNodes) {
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeName().equals("simulationRun")) {
                dealWithSimulation(item);
            } else {
                findSimulation(item.getChildNodes());
            }
        }
    }

    /**
     * Path arguments are listed innermost first, so machineName is read from deployment > platform
     * > machine > machineName, and compiler values from platform > compiler.
     */
    private static void dealWithDeployment(Node node) {

        String machineName = getNestedResultsText(node, "machineName", "machine", "platform");
        List<Node> operatingSystems = getNestedResults(node, "machineOperatingSystem", "machine", "platform");
        String machineVendor = getNestedResultsText(node, "machineVendor", "machine", "platform");
        String machineMaxProcessors = getNestedResultsText(node, "machineMaximumProcessors", "machine", "platform");
        String machineCoresPerProcessor = getNestedResultsText(node, "machineCoresPerProcessor", "machine", "platform");
        String machineSystem = getNestedResultsText(node, "machineSystem", "machine", "platform");
        String machineInterconnect = getNestedResultsText(node, "machineInterconnect", "machine", "platform");
        String machineProcessorType = getNestedResultsText(node, "machineProcessorType", "machine", "platform");

        String compilerName = getNestedResultsText(node, "compilerName", "compiler", "platform");
        String compilerVersion = getNestedResultsText(node, "compilerVersion", "compiler", "platform");

        // Without a machine name nothing is created and the previous deployment value stays.
        if (machineName != null) {

            // Missing parts turn into the text "null" here. For example, machine "m1", vendor
            // "v1", compiler "c1", version "2" give "m1_v1_c1_2", and the stored name becomes
            // "computingenvironment_m1_v1_c1_2".
            String computingE = machineName + "_" + machineVendor + "_" + compilerName + "_" + compilerVersion;
            OWLIndividual ceIndividual = getOrCreateOwlIndividual(computingE, "ComputingEnvironment");

            // Operating system is the value attribute of the first machineOperatingSystem element.
            // With none present the name is null, the lookup returns null, and addOWLProperty
            // drops the link.
            Node operatingSystemNode = operatingSystems.isEmpty() ? null : operatingSystems.get(0);
            String operatingSystem = getAtrribute(operatingSystemNode, "value");

            OWLIndividual osOwlIndividual = getOrCreateOwlIndividual(operatingSystem, "OperatingSystem");
            addOWLProperty(ceIndividual, findOWLObjectProperty("hasOperatingSystem"), osOwlIndividual);
            addOWLProperty(ceIndividual, findOWLDatatypeProperty("hasMaxProcessors"), machineMaxProcessors);
            addOWLProperty(ceIndividual, findOWLDatatypeProperty("hasCoresPerProcessor"), machineCoresPerProcessor);

            // Each of these individuals is null when its text is missing. addOWLProperty then
            // skips the link, so partial platforms still produce an environment.
            OWLIndividual msIndividual = getOrCreateOwlIndividual(machineSystem, "HardwareType");
            addOWLProperty(ceIndividual, findOWLObjectProperty("hasHardwareType"), msIndividual);

            OWLIndividual pIndividual = getOrCreateOwlIndividual(machineProcessorType, "Processor");
            addOWLProperty(ceIndividual, findOWLObjectProperty("hasProcessor"), pIndividual);

            OWLIndividual miIndividual = getOrCreateOwlIndividual(machineInterconnect, "InterconnectType");
            addOWLProperty(ceIndividual, findOWLObjectProperty("hasInterconnectType"), miIndividual);

            // The compiler individual is keyed by "name version", so the same compiler reported by
            // several deployments resolves to one individual.
            String compilerString = compilerName + " " + compilerVersion;

            OWLIndividual cIndividual = getOrCreateOwlIndividual(compilerString, "LanguageCompiler");
            addOWLProperty(cIndividual, findOWLDatatypeProperty("hasLanguageCompilerVersion"), compilerVersion);
            cIndividual.addLabel(compilerString, null);
            addOWLProperty(ceIndividual, findOWLObjectProperty("hasLanguageCompiler"), cIndividual);

            deployment = ceIndividual;
        }
    }

    /**
     * Lower-cases "<ClassLocalName>_<name with spaces as underscores>". For example,
     * OperatingSystem and "Linux x86" give "operatingsystem_linux_x86". Locale.US keeps
     * lower-casing independent of the default locale.
     */
    private static String normalizeName(OWLNamedClass owlNamedClass, String s) {
        if (s == null) return null;
        return (owlNamedClass.getLocalName() + "_" + s.replace(" ", "_")).toLowerCase(Locale.US);
    }

    /**
     * Levels 0 and 1 map to class Model and deeper levels to ModelComponent. Only level 1 adds
     * hasPhysicalDomain.
     */
    private static void dealWithModelComponentTree(Node node, int level) {
        NodeList l = node.getChildNodes();
        List<Node> myList = new LinkedList<Node>();

        MyComponent myComponent = getMyComponent(node);
        // A missing short name yields null, and the whole subtree below this node is skipped.
        OWLIndividual modelIndividual = getOrCreateIndividualComponent(myComponent, level < 2 ? "Model" : "ModelComponent", level == 1);
        if (modelIndividual == null) return;
        addOWLProperty(modelIndividual, findOWLDatatypeProperty("isConfigured"), true);

        // Only top-level models get the shared computing environment and experiment conformances.
        if (level == 0) {
            if (deployment != null) {
                addOWLProperty(modelIndividual, findOWLObjectProperty("hasComputingEnvironment"), deployment);
            }

            for (OWLIndividual o : conformances) {
                addOWLProperty(modelIndividual, findOWLObjectProperty("hasExperimentalConformance"), o);
            }
        }

        for (MyInput i : myComponent.inputs) {
            // Input conditions are keyed by component short name plus coupling name, so equal
            // coupling names in different components stay separate.
            OWLIndividual iIndividual = getOrCreateOwlIndividual(myComponent.shortName + "_" + i.name, "InputCondition");

            if (i.type != null) {
                OWLIndividual tIndividual = getOrCreateOwlIndividual(i.type, "InputType");
                addOWLProperty(iIndividual, findOWLObjectProperty("hasInputType"), tIndividual);
            }

            if (i.comment != null) iIndividual.addComment(i.comment);
            if (i.name != null) iIndividual.addLabel(i.name, null);

            if (i.spatialRegrid != null) {
                OWLIndividual sIndividual = getOrCreateOwlIndividual(i.spatialRegrid, "InputSpatialRegriddingMethod");
                addOWLProperty(iIndividual, findOWLObjectProperty("hasInputSpatialRegriddingMethod"), sIndividual);
            }
            if (i.timeTransformation != null) {
                OWLIndividual tIndividual = getOrCreateOwlIndividual(i.timeTransformation, "InputTimeTransformationType");
                addOWLProperty(iIndividual, findOWLObjectProperty("hasInputTimeTransformationType"), tIndividual);
            }

            addOWLProperty(modelIndividual, findOWLObjectProperty("hasInputCondition"), iIndividual);
        }

        // Collects modelComponent elements that are direct children of this node's childComponent
        // elements.
        for (int i = 0; i < l.getLength(); i++) {
            Node item = l.item(i);
            if (item.getNodeName().equals("childComponent")) {
                myList.addAll(getChildElementByName(item, "modelComponent"));
            }
        }

        // Children are created from the parent with the same class they get when recursed: level 0
        // parents use Model, matching level 1, and deeper parents use ModelComponent, matching
        // level 2 and up. Because the URI includes the class, both calls hit one individual. The
        // false flag here leaves hasPhysicalDomain to the recursive call.
        for (Node n : myList) {
            MyComponent myChildComponent = getMyComponent(n);
            OWLIndividual childModelIndividual = getOrCreateIndividualComponent(myChildComponent, level == 0 ? "Model" : "ModelComponent", false);

            addOWLProperty(modelIndividual, findOWLObjectProperty("hasChildModelComponent"), childModelIndividual);
            System.out.print(myChildComponent.shortName + " ");
        }

        System.out.println();
        // Recursion happens after all links are made, so each tree level prints one line of child
        // short names to standard output.
        level++;
        for (Node n : myList) {
            dealWithModelComponentTree(n, level);
        }
    }

    private static void dealWithSimulation(Node node) {
        conformances.addAll(dealWithConformance(node));
    }

    /**
     * Reads only direct children of the component node. The deployment reference id comes from
     * deployment > reference > id.
     */
    private static MyComponent getMyComponent(Node node) {
        String shortName = getFirstChildElementTextByName(node, "shortName");

        String longName = getFirstChildElementTextByName(node, "longName");
        String desc = getFirstChildElementTextByName(node, "description");
        String refId = getNestedResultsText(node, "id", "reference", "deployment");

        List<MyInput> myInputs = dealWithInput(node);

        List<Node> childElementByName = getChildElementByName(node, "type");
        String type = null;
        // When several type elements exist, the value attribute of the last one wins.
        for (Node n : childElementByName) {
            type = getAtrribute(n, "value");
        }

        List<Node> responsibleParties = getChildElementByName(node, "responsibleParty");
        List<Contact> contactList = new LinkedList<Contact>();
        for (Node responsibleParty : responsibleParties) {
            // Contact name and email follow the nested gmd/gco paths under each responsibleParty.
            // Parties without a name are dropped, while a missing email stays null.
            String contact = getNestedResultsText(responsibleParty, "gco:CharacterString", "gmd:individualName", "gmd:CI_ResponsibleParty");
            String email = getNestedResultsText(responsibleParty, "gco:CharacterString", "gmd:electronicMailAddress", "gmd:CI_Address", "gmd:address", "gmd:CI_Contact", "gmd:contactInfo", "gmd:CI_ResponsibleParty");

            if (contact != null) {
                contactList.add(new Contact(contact, email));
            }
        }

        // A blank long name falls back to "SN:" plus the short name, so the label is never empty
        // text.
        MyComponent mc = new MyComponent(shortName, StringUtils.hasText(longName) ? longName : "SN:" + shortName, desc, type);
        mc.addContacts(contactList);
        mc.addComputingEnvRef(refId);
        mc.addInputs(myInputs);

        return mc;
    }

    private static List<MyInput> dealWithInput(Node node) {
        // Maps coupling purpose attribute values to input type names. Any other purpose gives a
        // null type, and no InputType link is made.
        final Map<String, String> METAFOR_ESG_INPUT_TYPE_MAP = new HashMap<String, String>() {{
            put("initialForcing", "initial");
            put("forcing", "boundary");
        }};

        // Couplings are direct children of a composition child of the component.
        List<Node> couplings = getNestedResults(node, "coupling", "composition");

        List<String> couplingIds = new LinkedList<String>();
        List<String> inputTypes = new LinkedList<String>();
        List<String> couplingComments = new LinkedList<String>();
        List<String> spatialRegrids = new ArrayList<String>();
        List<String> timeTransformations = new ArrayList<String>();

        // Each coupling adds exactly one entry to every list, nulls included, so index cnt lines
        // the five lists up. A coupling without a source name yields a MyInput with a null name.
        for (Node n : couplings) {
            couplingIds.add(getNestedResultsText(n, "name", "reference", "couplingSource"));
            inputTypes.add(METAFOR_ESG_INPUT_TYPE_MAP.get(getAtrribute(n, "purpose")));
            couplingComments.add(getNestedResultsText(n, "description", "reference", "couplingSource"));
            spatialRegrids.add(getNestedResultsText(n, "spatialRegridding"));
            timeTransformations.add(getNestedResultsText(n, "timeTransformation"));
        }

        List<MyInput> l = new LinkedList<MyInput>();
        int cnt = 0;
        for (String s : couplingIds) {
            l.add(new MyInput(s, inputTypes.get(cnt), couplingComments.get(cnt), spatialRegrids.get(cnt), timeTransformations.get(cnt)));
            cnt++;
        }
        return l;
    }

    private static List<OWLIndividual> dealWithConformance(Node node) {
        // A single-element path means only conformance elements directly under the simulationRun
        // node are read.
        List<Node> conformances = getNestedResults(node, "conformance");

        List<OWLIndividual> l = new LinkedList<OWLIndividual>();

        for (Node c : conformances) {
            String id = getNestedResultsText(c, "id", "reference", "requirement");
            OWLIndividual ecIndividual = getOrCreateOwlIndividual(id, "ExperimentalConformance");
            // Conformances without a requirement id are skipped.
            if (ecIndividual == null) continue;
            ecIndividual.addLabel(id, null);
            // setComment sets the requirement description as the comment, while the source
            // description is stored separately as a note when present.
            ecIndividual.setComment(getNestedResultsText(c, "description", "reference", "requirement"));
            String note = getNestedResultsText(c, "description", "reference", "source");
            if (note != null) {
                addOWLProperty(ecIndividual, findOWLDatatypeProperty("hasExperimentalConformanceNote"), note);
            }
            l.add(ecIndividual);
        }

        return l;
    }

    /**
     * Links the component's type text under hasTopic, and under hasPhysicalDomain when hasPD is
     * set. It also adds one Contact individual per contact name, so a person listed on several
     * components is shared.
     */
    private static OWLIndividual getOrCreateIndividualComponent(MyComponent component, String owlClass, boolean hasPD) {
        OWLIndividual modelIndividual = getOrCreateOwlIndividual(component.shortName, owlClass);
        if (modelIndividual == null) return null;
        modelIndividual.addLabel(component.longName, null);
        if (StringUtils.hasText(component.description)) modelIndividual.addComment(component.description);
        if (StringUtils.hasText(component.type)) {
            addOWLProperty(modelIndividual, findOWLObjectProperty("hasTopic"), component.type);
            if (hasPD) {
                addOWLProperty(modelIndividual, findOWLObjectProperty("hasPhysicalDomain"), component.type);
            }
        }

        for (Contact c : component.contacts) {
            OWLIndividual contactIndividual = getOrCreateOwlIndividual(c.name, "Contact");

            if (contactIndividual != null) {
                addOWLProperty(contactIndividual, findOWLDatatypeProperty("hasContactName"), c.name);
                addOWLProperty(contactIndividual, findOWLDatatypeProperty("hasContactEmail"), c.email);

                addOWLProperty(modelIndividual, findOWLObjectProperty("hasContactObject"), contactIndividual);
            }
        }

        return modelIndividual;
    }

    /**
     * Prints a warning and returns null when the name or class is missing; callers rely on that
     * null. Otherwise the URI is the esg.owl namespace plus the URL-encoded normalized name. For
     * example, OperatingSystem "Linux x86" becomes "...esg.owl#operatingsystem_linux_x86". An
     * existing individual with that URI is returned instead of creating a duplicate.
     */
    private static OWLIndividual getOrCreateOwlIndividual(String name, String owlClass) {
        if (name == null || owlClass == null) {
            System.out.println("WARNING!!!!!!! " + name + " " + owlClass);
            return null;
        }

        OWLNamedClass owlNamedClass = findOWLNamedClass(owlClass);
        String uri = null;
        try {
            uri = "http://www.earthsystemgrid.org/esg.owl#" + URLEncoder.encode(normalizeName(owlNamedClass, name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OWLIndividual individual = owlModel.getOWLIndividual(uri);
        if (individual != null) return individual;

        return owlNamedClass.createOWLIndividual(uri);
    }

    /**
     * Skipping a null property or value is how missing XML text or missing ontology terms are
     * silently dropped throughout.
     */
    private static void addOWLProperty(OWLIndividual owlIndividual, RDFProperty property, Object value) {
        if (property != null && value != null) owlIndividual.addPropertyValue(property, value);
    }

    private static OWLNamedClass findOWLNamedClass(String s) {
        return owlModel.getOWLNamedClass("http://www.earthsystemgrid.org/esg.owl#" + s);
    }

    private static OWLObjectProperty findOWLObjectProperty(String s) {
        return owlModel.getOWLObjectProperty("http://www.earthsystemgrid.org/esg.owl#" + s);
    }

    private static OWLDatatypeProperty findOWLDatatypeProperty(String s) {
        return owlModel.getOWLDatatypeProperty("http://www.earthsystemgrid.org/esg.owl#" + s);
    }

    /**
     * Pops the next outer name, then recurses into each matching direct child with its own copy of
     * the remaining stack, so sibling branches all see the same remaining path. When the stack is
     * empty the node reached is collected. For example, ("name","reference","couplingSource") from
     * a coupling collects coupling/couplingSource/reference/name nodes.
     */
    private static void getNestedNode(Node n, Stack<String> elements, List<Node> results) {
        if (!elements.empty()) {
            List<Node> childElement = getChildElementByName(n, elements.pop());
            for (Node node : childElement) {
                Stack<String> s = new Stack<String>();
                s.addAll(elements);
                getNestedNode(node, s, results);
            }
        } else if (n != null) {
            results.add(n);
        }
    }

    /**
     * Returns the text of the first match only, or null when the path matches nothing.
     */
    private static String getNestedResultsText(Node node, String... elements) {
        List<Node> nodes = getNestedResults(node, elements);
        return nodes == null || nodes.isEmpty() ? null : getFirstElementText(nodes);
    }

    private static List<Node> getNestedResults(Node node, String... elements) {
        List<Node> results = new LinkedList<Node>();
        Stack<String> stack = getElementStack(elements);
        getNestedNode(node, stack, results);
        return results;
    }

    // Elements are given innermost first, so the last one (the outermost) is popped first.
    private static Stack<String> getElementStack(String... elements) {
        // For ("a","b","c") the pushes leave "c" on top, so "c" is matched first against the
        // starting node's children.
        List<String> list = Arrays.asList(elements);
        Stack<String> stack = new Stack<String>();
        for (String string : list) {
            stack.push(string);
        }
        return stack;
    }

    /**
     * Reads only the first child's text. For example, <x>abc</x> gives "abc" and <x/> gives null.
     */
    private static String getFirstElementText(List<Node> nodes) {
        if (nodes.isEmpty()) return null;

        Node node = nodes.get(0);
        return node.getFirstChild() == null ? null : node.getFirstChild().getTextContent();
    }

    /**
     * Matches direct children by node name as written, prefix included, for example
     * "gmd:individualName".
     */
    private static List<Node> getChildElementByName(Node node, String name) {
        List<Node> list = new LinkedList<Node>();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeName().equals(name)) {
                list.add(childNodes.item(i));
            }
        }

        return list;
    }

    private static String getFirstChildElementTextByName(Node node, String name) {
        return getFirstElementText(getChildElementByName(node, name));
    }

    /**
     * Returns null for a null node, a null attribute name, or an absent attribute.
     */
    private static String getAtrribute(Node node, String attribute) {
        if (node == null || attribute == null) return null;
        Node n = node.getAttributes().getNamedItem(attribute);
        return n == null ? null : n.getNodeValue().toString();
    }

    /**
     * Contact found under a component; the email may be null.
     */
    private static class Contact {
        private final String name;
        private final String email;

        private Contact(String name, String email) {
            this.name = name;
            this.email = email;
        }
    }

    /**
     * One coupling read as an input. Any field may be null when the XML lacks it.
     */
    private static class MyInput {
        private final String name;
        private final String type;
        private final String comment;
        private final String spatialRegrid;
        private final String timeTransformation;

        private MyInput(String name, String type, String comment, String spatialRegrid, String timeTransformation) {
            this.name = name;
            this.type = type;
            this.comment = comment;
            this.spatialRegrid = spatialRegrid;
            this.timeTransformation = timeTransformation;
        }
    }

    /**
     * Values gathered from one modelComponent element before they are turned into OWL individuals.
     */
    private static class MyComponent {
        private final String shortName;
        private final String longName;
        private final String description;
        private final String type;
        private final List<Contact> contacts = new LinkedList<Contact>();
        private String refId;
        private final List<MyInput> inputs = new LinkedList<MyInput>();

        private MyComponent(String shortName, String longName, String description, String type) {
            this.shortName = shortName;
            this.longName = longName;
            this.description = description;
            this.type = type;
        }

        private void addInputs(List<MyInput> inputs) {
            this.inputs.addAll(inputs);
        }

        private void addComputingEnvRef(String refId) {
            this.refId = refId;
        }

        private void addContacts(List<Contact> contacts) {
            this.contacts.addAll(contacts);
        }
    }
}
