/*
 * Answers GET requests for one resource's trackback page by building a model map from triple-store
 * lookups made through TrackbackDAO. A static initializer groups the TrackbackConfig predicate
 * lists into named categories and records which (category, predicate) pairs must be read from a
 * linked object rather than directly from the resource. For each category, init calls
 * getMetadataSet, then adds experiment, grid, data link, dataset, conformance, flux and
 * physical-domain entries. It picks the view by whether the resource has a title. A session
 * attribute remembers a root component id and is removed once the requested id is neither that
 * root nor one of its descendants.
 */
package eske.trackback;

import eske.service.query.api.QueryException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller("trackbackController")
@RequestMapping("/trackback/query.htm")
public class TrackbackController {
    
    /**
     * Category names here also serve as keys of the model map given to the view, because propMap
     * is copied into it whole; ID and LABEL are also the field names of the JSON objects built
     * below.
     */
    private static final String
    DATASETS = "Datasets",
    ESG_HAS_URI = "esg:hasUri",
    DATA_LINK = "dataLink",
    TARGET_ID = "targetID",
    SESSION_PARAM = "session",
    HAS_EXPERIMENT_PREDICATE = "esg:hasExperiment",
    EXPERIMENT_DESCRIPTION = "ExperimentDesc",
    EXPERIMENT_REQUIREMENT = "ExperimentReq",
    EXPERIMENT = "Experiment",
    REFERENCE = "Reference",
    INPUT = "Input",
    METAFOR = "Metafor",
    SCIENCE_COORDINATE_SYSTEM = "ScienceCoordinateSystem",
    SCIENCE_TRACER = "ScienceTracer",
    SCIENCE = "Science",
    TECHNICAL_GENERAL = "TechnicalGeneral",
    TECHNICAL_HARDWARE = "TechnicalHardware",
    BASIC_GENERAL = "BasicGeneral",
    OUTPUT = "Output",
    ALL_PROPERTIES = "AllProps",
    FLUX_INITIAL_CONDITION = "FluxInitialCondition",
    FLUX_BOUNDARY_CONDITION = "FluxBoundaryCondition",
    CONFORMANCE = "Conformance",
    ID = "id",
    PREDICATE_DEFINITIONS = "predicateDefinitions",
    RESOURCE_TITLE = "resourceTitle",
    VIEW = "/trackback/trackbackView",
    NON_EXISTENT_VIEW = "/trackback/nonexistentResource",
    GRID = "Grid",
    COMPONENT_ROOT_INFO = "componentRootInfo",
    PHYSICAL_DOMAIN = "physicalDomain",
    LABEL = "label";
    
    private final TrackbackDAO dao;
    
    /**
     * Each category name maps to the predicates queried for it, and each entry becomes one model
     * entry in init. AllProps has no entry here because init builds it separately from allProps.
     */
    private static final Map<String, Set<String>> requestedMetaData = 
            new HashMap<String, Set<String>>();
    
    /**
     * Union of the seven general, technical, science and metafor predicate lists. As a linked set,
     * a predicate listed in several categories appears once, at its first position.
     */
    private static final Set<String> allProps = new LinkedHashSet<String>();
    
    /**
     * The key includes the category, so the same predicate can be read directly in one category
     * and through a linked object in another.
     */
    private static final Map<CategoryPredicateKey, AdditionalInfoConfig> infoConfigMap = 
            new HashMap<CategoryPredicateKey, AdditionalInfoConfig>();
    
    static {
        Set<String> basicGeneral = TrackbackConfig.getBasicGeneralProperties(),
                    technicalGeneral = TrackbackConfig.getTechnicalGeneralProperties(),
                    technicalHardware = TrackbackConfig.getTechnicalHardwareProperties(),
                    science = TrackbackConfig.getScienceProperties(),
                    scienceTracer = TrackbackConfig.getScienceTracerProperties(),
                    scienceCoordinateSystem = TrackbackConfig.getScienceCoordinateSystemProperties(), 
                    metafor = TrackbackConfig.getMetaforProperties();
        
        allProps.addAll(basicGeneral);
        allProps.addAll(technicalGeneral);
        allProps.addAll(technicalHardware);
        allProps.addAll(science);
        allProps.addAll(scienceTracer);
        allProps.addAll(scienceCoordinateSystem);
        allProps.addAll(metafor);
        
        requestedMetaData.put(BASIC_GENERAL, basicGeneral);
        requestedMetaData.put(TECHNICAL_GENERAL, technicalGeneral);
        requestedMetaData.put(TECHNICAL_HARDWARE, technicalHardware);
        requestedMetaData.put(SCIENCE, science);
        requestedMetaData.put(SCIENCE_TRACER, scienceTracer);
        requestedMetaData.put(SCIENCE_COORDINATE_SYSTEM, scienceCoordinateSystem);
        requestedMetaData.put(METAFOR, metafor);
        // Input, Reference, Experiment and Output are registered only as categories, so their
        // predicates are not part of AllProps.
        requestedMetaData.put(INPUT, TrackbackConfig.getInputProperties());
        requestedMetaData.put(REFERENCE, TrackbackConfig.getReferenceProperties());
        requestedMetaData.put(EXPERIMENT, TrackbackConfig.getExperimentProperties());
        requestedMetaData.put(OUTPUT, TrackbackConfig.getOutputProperties());
        
        // Contact details are not stored on the resource itself; they are read from the
        // esg:Contact object reached through esg:hasContactObject.
        infoConfigMap.put(new CategoryPredicateKey(BASIC_GENERAL,
                "esg:hasContactName"),
                new AdditionalInfoConfig("esg:hasContactObject",
                "esg:Contact",
                "esg:hasContactName"));
        infoConfigMap.put(new CategoryPredicateKey(BASIC_GENERAL, "esg:hasContactEmail"),
                new AdditionalInfoConfig("esg:hasContactObject",
                "esg:Contact", "esg:hasContactEmail"));
        // The PI is itself an esg:Contact, so its esg:hasContactName value is shown under the
        // esg:hasPI heading.
        infoConfigMap.put(new CategoryPredicateKey(BASIC_GENERAL, "esg:hasPI"),
                new AdditionalInfoConfig("esg:hasPI", "esg:Contact", "esg:hasContactName"));
        
        // The same three entries are repeated for AllProps because a key made with a different
        // category would not match them.
        infoConfigMap.put(new CategoryPredicateKey(ALL_PROPERTIES, "esg:hasContactName"),
                new AdditionalInfoConfig("esg:hasContactObject", "esg:Contact", "esg:hasContactName"));
        infoConfigMap.put(new CategoryPredicateKey(ALL_PROPERTIES, "esg:hasContactEmail"),
                new AdditionalInfoConfig("esg:hasContactObject", "esg:Contact", "esg:hasContactEmail"));
        infoConfigMap.put(new CategoryPredicateKey(ALL_PROPERTIES, "esg:hasPI"),
                new AdditionalInfoConfig("esg:hasPI", "esg:Contact", "esg:hasContactName"));
        
        // Each computing-environment predicate shown under TechnicalHardware is read from the
        // esg:ComputingEnvironment object linked by esg:hasComputingEnvironment, using that same
        // predicate name.
        for (String s: TrackbackConfig.getComputingEnvironmentProperties()) {
            infoConfigMap.put(new CategoryPredicateKey(TECHNICAL_HARDWARE, s),
                    new AdditionalInfoConfig("esg:hasComputingEnvironment", "esg:ComputingEnvironment", s));
        }
        
        // Experiment fields are read from the linked esg:Experiment object;
        // esg:hasExperimentalRequirement has no entry here, so init reads it directly from the
        // experiment id.
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasContactName"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasContactName"));
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasContactEmail"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasContactEmail"));
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasFullName"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasFullName"));
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasReference"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasReference"));
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasExperimentNumber"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasExperimentNumber"));
        infoConfigMap.put(new CategoryPredicateKey(EXPERIMENT, "esg:hasExperimentShortName"),
                new AdditionalInfoConfig(HAS_EXPERIMENT_PREDICATE, "esg:Experiment", "esg:hasExperimentShortName"));
        
    }
    
    @Autowired
    public TrackbackController(TrackbackDAO dao) {
        this.dao = dao;
    }
    
    @RequestMapping(method = RequestMethod.GET)
    protected ModelAndView init(HttpServletRequest request) throws QueryException {
        Map<String, Object> modelMap = new HashMap<String, Object>();
        // A missing id yields no title, which selects the nonexistent-resource view, but the rest
        // of the model is still built first.
        String id = request.getParameter(ID);
        // With session=true the requested id becomes the remembered root before the tree check, so
        // the check passes at once by equality.
        if (Boolean.parseBoolean(request.getParameter(SESSION_PARAM))) {
            request.getSession().setAttribute(TARGET_ID, id);
        }
        String sessionTargetId = (request.getSession().getAttribute(TARGET_ID) == null)
                ? null
                : (request.getSession().getAttribute(TARGET_ID)).toString();
        
        // The remembered root is dropped when the page moves outside its component tree, or when
        // either id is null.
        if (!isChildInTree(id, sessionTargetId)) {
            request.getSession().removeAttribute(TARGET_ID);
        }
        Map<String, Set<TrackbackResourceComposite>> propMap = new HashMap<String, Set<TrackbackResourceComposite>>();
        for (Map.Entry<String, Set<String>> entry : requestedMetaData.entrySet()) {
            Set<String> predicates = entry.getValue();
            // Each category gets its own linked set, so composites keep predicate order. A
            // category whose predicates all come back empty is still present, with an empty set.
            Set<TrackbackResourceComposite> metaDataSet = getMetadataSet(id, entry.getKey(),
                    predicates, new LinkedHashSet<TrackbackResourceComposite>());
            propMap.put(entry.getKey(), metaDataSet);
        }
        // AllProps is sorted by predicate name, ignoring case. Because TreeSet treats a comparison
        // result of 0 as equality, names that differ only by case, or a null name, keep only the
        // first composite added.
        Set<TrackbackResourceComposite> allProperties = getMetadataSet(id,
                ALL_PROPERTIES,
                allProps,
                new TreeSet<TrackbackResourceComposite>(new Comparator<TrackbackResourceComposite>() {
            
            @Override
            public int compare(TrackbackResourceComposite o1, TrackbackResourceComposite o2) {
                return (o1.predicate == null
                        || o2.predicate == null
                        || o1.predicate.name == null
                        || o2.predicate.name == null)
                        ? 0
                        : o1.predicate.name.compareToIgnoreCase(o2.predicate.name);
            }
        }));
        
        propMap.put(ALL_PROPERTIES, allProperties);
        
        // When the resource has no experiment, the Experiment category is removed from the model
        // entirely. Otherwise only the first experiment found supplies the description and the id
        // used for the requirement lookup.
        TrackbackResourceComposite experimentTbrc = dao.getTBResourceComposite(id, HAS_EXPERIMENT_PREDICATE);
        if (experimentTbrc.objects.isEmpty()) {
            propMap.remove(EXPERIMENT);
        } else {
            modelMap.put(EXPERIMENT_DESCRIPTION,
                    experimentTbrc.objects.iterator().next().description);
            String expId = experimentTbrc.objects.iterator().next().id;
            propMap.put(EXPERIMENT_REQUIREMENT,
                    getMetadataSet(expId,
                    EXPERIMENT,
                    new HashSet<String>() {
                {
                    add("esg:hasExperimentalRequirement");
                }
            },
                    new LinkedHashSet<TrackbackResourceComposite>()));
            
        }
        modelMap.putAll(propMap);
        modelMap.put(RESOURCE_TITLE, dao.getResourceTitle(id));
        // The root's title is added only if the remembered id survived the tree check above.
        // Appending "" turns the attribute into the String the DAO expects.
        if (request.getSession().getAttribute(TARGET_ID) != null) {
            modelMap.put(COMPONENT_ROOT_INFO,
                    dao.getResourceTitle(request.getSession().getAttribute(TARGET_ID) + ""));
        }
        modelMap.put(GRID, getJsonMosaics(id));
        modelMap.put(DATA_LINK, getDataLink(id));
        modelMap.put(DATASETS, dao.getGeophyicalDatasets(id));
        // Predicate definitions are collected after Experiment may have been removed and
        // ExperimentReq added, so they describe exactly the categories sent to the view.
        Set<TrackbackResource> predicateSet = getPredicateSet(propMap);
        modelMap.put(PREDICATE_DEFINITIONS, getJsonPredicateDefinitions(predicateSet));
        modelMap.put(CONFORMANCE, jsonizeForTreeRoot(dao.getTBResourceComposite(id,
                "esg:hasExperimentalConformance").objects));
        // Flux conditions are split by the exact, case-sensitive names of their input types.
        modelMap.put(FLUX_INITIAL_CONDITION, jsonizeForTreeRoot(getFluxConditions(id, "Initial")));
        modelMap.put(FLUX_BOUNDARY_CONDITION, jsonizeForTreeRoot(getFluxConditions(id, "Boundary")));
        
        // Only the first physical domain is shown, and only when one exists.
        TrackbackResource pd = dao.getRDFTopObject(id, "esg:hasPhysicalDomain");
        if (pd != null) {
            modelMap.put(PHYSICAL_DOMAIN, pd.name);
        }
        // The title is queried again here. It is null when the id is null or the query service
        // knows no such resource.
        return new ModelAndView(dao.getResourceTitle(id) == null ? NON_EXISTENT_VIEW
                : VIEW, modelMap);
    }
    
    /**
     * Depth-first search down esg:hasChildModelComponent links from parentId, making one DAO query
     * per visited node. For example, with A→B and B→C, isChildInTree(C, A) checks A's child B,
     * then B's child C, and the match C = C returns true.
     */
    private boolean isChildInTree(String childId, String parentId) throws QueryException {
        if (childId == null || parentId == null) {
            return false;
        }
        if (childId.equals(parentId)) {
            return true;
        }
        TrackbackResourceComposite t = dao.getTBResourceComposite(parentId, "esg:hasChildModelComponent");
        for (TrackbackResource tbr : t.objects) {
            if (isChildInTree(childId, tbr.id)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Makes one query for the resource's input conditions and one more per condition for its input
     * type. A condition is kept when the name of its first type equals the condition, for example
     * "Initial". Conditions with no type are dropped.
     */
    private Set<TrackbackResource> getFluxConditions(String id, String condition) throws QueryException {
        String ESG_HAS_FLUX_CONDITION = "esg:hasInputCondition";
        String ESG_HAS_FLUX_TYPE = "esg:hasInputType";
        TrackbackResourceComposite t = dao.getTBResourceComposite(id, ESG_HAS_FLUX_CONDITION);
        Set<TrackbackResource> s = new LinkedHashSet<TrackbackResource>();
        for (TrackbackResource r : t.objects) {
            TrackbackResourceComposite fluxType = dao.getTBResourceComposite(r.id, ESG_HAS_FLUX_TYPE);
            if (fluxType.objects.iterator().hasNext()
                    && condition.equals(fluxType.objects.iterator().next().name)) {
                s.add(r);
            }
        }
        return s;
    }
    
    /**
     * Produces a JSON string for a tree root. The label is HTML with the bold name followed by the
     * description, and a null name or description appears as the text "null".
     */
    private String jsonizeForTreeRoot(Set<TrackbackResource> tbResources) {
        JSONArray j = new JSONArray();
        for (TrackbackResource r : tbResources) {
            JSONObject o = new JSONObject();
            o.put(ID, r.id);
            o.put(LABEL, "<b>" + r.name + "</b>: " + r.description);
            j.add(o);
        }
        return j.toJSONString();
    }
    
    /**
     * Returns the name of the first esg:hasUri object, which for a literal is its value, or null
     * when there is none.
     */
    private String getDataLink(String id) throws QueryException {
        TrackbackResourceComposite t = dao.getTBResourceComposite(id, ESG_HAS_URI);
        return (t.objects.iterator().hasNext()) ? t.objects.iterator().next().name : null;
    }
    
    /**
     * When several gridspecs exist, the loop keeps the last one. With none, gridSpecId stays null,
     * the DAO returns no mosaics for a blank subject, and the result is "[]".
     */
    private String getJsonMosaics(String id) throws QueryException {
        String ESG_HASGRIDSPEC = "esg:hasGridspec";
        String ESG_HASMOSAIC = "esg:hasMosaic";
        String ESG_HASTILE = "esg:hasTile";
        TrackbackResourceComposite gridSpecTbrc = dao.getTBResourceComposite(id, ESG_HASGRIDSPEC);
        String gridSpecId = null;
        for (TrackbackResource t : gridSpecTbrc.objects) {
            gridSpecId = t.id;
        }
        TrackbackResourceComposite mosaics = dao.getTBResourceComposite(gridSpecId, ESG_HASMOSAIC);
        JSONArray j = new JSONArray();
        for (TrackbackResource t : mosaics.objects) {
            JSONObject o = new JSONObject();
            o.put(ID, t.id);
            o.put(LABEL, t.name);
            j.add(o);
        }
        return j.toJSONString();
    }
    
    /**
     * True only when there is exactly one tile and both ids match after removing every "tile" and
     * "mosaic". For example, "tile7" and "mosaic7" both reduce to "7".
     */
    private boolean isSelf(TrackbackResource mosaic, TrackbackResourceComposite tiles) {
        String TILE = "tile";
        String MOSAIC = "mosaic";
        if (tiles.objects.size() == 1) {
            String tileId = tiles.objects.iterator().next().id.replaceAll(TILE, "");
            String mosaicId = mosaic.id.replaceAll(MOSAIC, "");
            return tileId.equals(mosaicId);
        } else {
            return false;
        }
    }
    
    /**
     * Gathers the predicate resource of every non-empty composite across all categories. Order
     * follows the iteration order of propMap, which is a HashMap, not category order.
     */
    private Set<TrackbackResource> getPredicateSet(Map<? extends String, Set<TrackbackResourceComposite>> propMap) {
        Set<TrackbackResource> predicateSet = new LinkedHashSet<TrackbackResource>();
        for (Set<TrackbackResourceComposite> tbrcs : propMap.values()) {
            for (TrackbackResourceComposite t : tbrcs) {
                if (t.predicate != null) {
                    predicateSet.add(t.predicate);
                }
            }
        }
        return predicateSet;
    }
    
    /**
     * For each predicate, the (category, predicate) key decides between a linked-object lookup and
     * a direct subject-predicate lookup. A composite is added only when its predicate is known to
     * the query service and has at least one object. The caller's set decides order and duplicate
     * handling, and that same set is returned.
     */
    private Set<TrackbackResourceComposite> getMetadataSet(String id,
            String category,
            Set<? extends String> predicates,
            Set<TrackbackResourceComposite> metaDataSet) throws QueryException {
        for (String p : predicates) {
            CategoryPredicateKey c = new CategoryPredicateKey(category, p);
            TrackbackResourceComposite tbs = (infoConfigMap.containsKey(c))
                    ? dao.getAdditionalInfo(id, infoConfigMap.get(c), p)
                    : dao.getTBResourceComposite(id, p);
            if (tbs.predicate != null && !tbs.getObjects().isEmpty()) {
                metaDataSet.add(tbs);
            }
            
        }
        return metaDataSet;
    }
    
    /**
     * Returns the JSONArray itself rather than a string, unlike the other JSON helpers; each entry
     * carries name, desc, id and cssId.
     */
    private JSONArray getJsonPredicateDefinitions(Set<TrackbackResource> predicateSet) {
        String NAME = "name";
        String DESCRIPTION = "desc";
        String ID = "id";
        String CSSID = "cssId";
        
        JSONArray predicates = new JSONArray();
        
        for (TrackbackResource tbr : predicateSet) {
            JSONObject entry = new JSONObject();
            entry.put(NAME, tbr.name);
            entry.put(DESCRIPTION, tbr.description);
            entry.put(ID, tbr.id);
            entry.put(CSSID, tbr.cssId);
            predicates.add(entry);
        }
        return predicates;
    }
    
    /**
     * Describes one hop for getAdditionalInfo. subject is the predicate from the resource to an
     * intermediate object, type is that object's rdf:type, and predicate is read from the object.
     * It is package-visible so the DAO can accept it.
     */
    static class AdditionalInfoConfig {
        
        final String subject, type, predicate;
        
        private AdditionalInfoConfig(String subject, String type, String predicate) {
            super();
            this.subject = subject;
            this.type = type;
            this.predicate = predicate;
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((predicate == null) ? 0 : predicate.hashCode());
            result = prime * result + ((subject == null) ? 0 : subject.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AdditionalInfoConfig other = (AdditionalInfoConfig) obj;
            if (predicate == null) {
                if (other.predicate != null) {
                    return false;
                }
            } else if (!predicate.equals(other.predicate)) {
                return false;
            }
            if (subject == null) {
                if (other.subject != null) {
                    return false;
                }
            } else if (!subject.equals(other.subject)) {
                return false;
            }
            if (type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!type.equals(other.type)) {
                return false;
            }
            return true;
        }
        
    }
    
    /**
     * Equality over both fields lets the keys built per request in getMetadataSet find those
     * stored by the static initializer.
     */
    private static class CategoryPredicateKey {
        
        private final String category, predicate;
        
        public CategoryPredicateKey(String category, String predicate) {
            super();
            this.category = category;
            this.predicate = predicate;
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((category == null) ? 0 : category.hashCode());
            result = prime * result + ((predicate == null) ? 0 : predicate.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CategoryPredicateKey other = (CategoryPredicateKey) obj;
            if (category == null) {
                if (other.category != null) {
                    return false;
                }
            } else if (!category.equals(other.category)) {
                return false;
            }
            if (predicate == null) {
                if (other.predicate != null) {
                    return false;
                }
            } else if (!predicate.equals(other.predicate)) {
                return false;
            }
            return true;
        }
        
    }
    
}
