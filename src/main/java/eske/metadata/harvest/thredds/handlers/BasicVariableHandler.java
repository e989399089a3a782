package eske.metadata.harvest.thredds.handlers;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.builder.UnitBuilder;
import eske.model.metadata.inventory.factory.StandardNameFactory;
import eske.model.metadata.inventory.factory.VariableFactory;
import eske.model.metadata.inventory.factory.impl.CacheBackedUnitFactoryImpl;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;
import thredds.catalog.ThreddsMetadata;

/**
 * Builds Variable objects from THREDDS variable metadata and attaches them to the dataset's
 * current version or to a logical file. An existing variable is reused only if both its name and
 * its units match.
 */
public class BasicVariableHandler
extends AbstractGeophysicalPropertiesHandler
implements DatasetMetadataHandler, FileMetadataHandler
{

  public
  BasicVariableHandler(
      DatasetRepository datasetRepository,
      GeophysicalPropertiesFactory geophysicalPropertiesFactory,
      UnitBuilder unitBuilder,
      VariableFactory variableFactory,
      StandardNameFactory standardNameFactory)
  {
    super(geophysicalPropertiesFactory);
    this.datasetRepository = datasetRepository;
    this.variableFactory = variableFactory;
    this.standardNameFactory = standardNameFactory;
    this.unitBuilder = unitBuilder;
  } // end BasicVariableHandler


  @Override
  public void
  process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
  {
    getGeophysicalProperties(dataset);
    
    // Find variables, create Variable objects.
    if (threddsDataset.getVariables().isEmpty()) {
      LOG.debug("no variables found");
    } else {
      // Gives the unit builder a fresh cache-backed factory before any unit is built. This happens
      // only when there are variables to process.
      unitBuilder.setUnitFactory(new CacheBackedUnitFactoryImpl(unitBuilder.getRootUnitFactory()));
      LOG.debug("found variables");
      for (ThreddsMetadata.Variables variables : threddsDataset.getVariables()) {
        LOG.debug("Variables for vocabulary: " + variables.getVocabulary());
        for (ThreddsMetadata.Variable variable : variables.getVariableList()) {
          LOG.debug("  variable name: " + variable.getName());
          LOG.debug("  variable units: " + variable.getUnits());
          processVariable(dataset, variable, variables.getVocabulary());
        } // end looping through dataset variables
      } // end looping through various vocabulary-specific sets of variables
    } // end have variables

  } // end process


  /**
   * The variable is added to the current version even when it was found on a different version of
   * the dataset.
   */
  protected void
  processVariable(
      Dataset dataset,
      ThreddsMetadata.Variable threddsVariable, 
      String vocabulary)
  {
    DatasetVersion currentVersion = dataset.getCurrentDatasetVersion();
    Variable variable = findOrCreateVariable(currentVersion, threddsVariable, vocabulary);
    currentVersion.addVariable(variable);
  } // end processVariable


  // Version this method looks for an existing variable in the
  // dataset rather than the logical file. If not found, a variable
  // is created for the given dataset version.

  private Variable
  findOrCreateVariable(DatasetVersion datasetVersion, ThreddsMetadata.Variable threddsVariable,
                       String vocabulary)
  {
    Variable variable = null;
    Variable datasetVersionVariable;

    // Search all versions of the dataset for a variable of the same name
    for (DatasetVersion siblingDatasetVersion : datasetVersion.getDataset().getDatasetVersions()) {
      datasetVersionVariable = siblingDatasetVersion.findVariable(threddsVariable.getName());
      if (datasetVersionVariable != null) {
        variable = datasetVersionVariable;
        break;
      }
    } // end looping through versions in the dataset

    // A name match with different units is not reused. A new variable is created for this version
    // and the found one is left untouched; for example, a stored "K" and an incoming "degC" give a
    // new variable.
    if (variable == null || !unitsEqual(variable, threddsVariable)) {
      LOG.debug("new dataset variable: " + threddsVariable.getName());
      variable = variableFactory.create(datasetVersion, threddsVariable.getName(), (Set) null);
      // A null unit from the builder leaves the variable without units. unitsEqual later matches
      // such a variable only against a null or "1" symbol.
      Unit unit = unitBuilder.build(threddsVariable.getUnits());
      if (unit != null) variable.setUnits(unit);
      String description = threddsVariable.getDescription();
      if (description != null) {
        description = description.trim();
        if (!description.equals("")) variable.setDescription(description);
      } // end test desc on thredds var (maybe)
    } else {
      LOG.debug("found existing variable: " + variable.getName());
    } // end testing for pre-existing variable

    // Check for standard names
    StandardName standardName = findOrCreateStandardName(threddsVariable, vocabulary);
    // The standard name is added whether the variable was found or created. A reused variable can
    // therefore collect standard names from several vocabularies.
    if (standardName != null) {
      variable.addStandardName(standardName);
    } // end test assign standardName to version variable
    
    return variable;
  } // end findOrCreateVariable


  public void
  process(InvDataset threddsDataset, LogicalFile logicalFile, PublishingResult publishingResult)
  {
    if (threddsDataset.getVariables().isEmpty()) {
      LOG.debug("no variables found");
    } else {
      unitBuilder.setUnitFactory(new CacheBackedUnitFactoryImpl(unitBuilder.getRootUnitFactory()));
      LOG.debug("found variables");
      for (ThreddsMetadata.Variables variables : threddsDataset.getVariables()) {
        LOG.debug("Variables for vocabulary: " + variables.getVocabulary());
        for (ThreddsMetadata.Variable variable : variables.getVariableList()) {
          LOG.debug("  variable name: " + variable.getName());
          LOG.debug("  variable desc: " + variable.getDescription());
          LOG.debug("  variable vocabularyName: " + variable.getVocabularyName());
          LOG.debug("  variable units: " + variable.getUnits());
          processVariable(logicalFile, variable, variables.getVocabulary());
        } // end looping through dataset variables
      } // end looping through various vocabulary-specific sets of variables
    } // end have variables

  } // end process


  protected void
  processVariable(LogicalFile logicalFile, ThreddsMetadata.Variable threddsVariable, String vocabulary)
  {
    Variable variable = findOrCreateVariable(logicalFile, threddsVariable, vocabulary);
    logicalFile.addVariable(variable);
  } // end processVariable


  // Version this method looks for an existing variable in any of the
  // dataset versions, then in the logical file. If not found, a new
  // variable is created for the current dataset version.

  private Variable
  findOrCreateVariable(
      LogicalFile logicalFile,
      ThreddsMetadata.Variable threddsVariable, 
      String vocabulary)
  {
    Variable variable = null;
    Variable datasetVersionVariable;

    // Search all versions of the dataset for a variable of the same name
    for (DatasetVersion datasetVersion : logicalFile.getDataset().getDatasetVersions()) {
      datasetVersionVariable = datasetVersion.findVariable(threddsVariable.getName());
      if (datasetVersionVariable != null) {
        variable = datasetVersionVariable;
        break;
      }
    } // end looping through versions

    // If no version variable was found, then find the variable in the current logical file
    if (variable == null) {
      // The logical file is searched only when no dataset version has the name, so a version
      // variable always takes precedence.
      variable = logicalFile.findVariable(threddsVariable.getName());
    }

    
    if (variable == null || !unitsEqual(variable, threddsVariable)) {
      LOG.debug("new file variable: " + threddsVariable.getName());
      // A new variable belongs to the dataset's current version, not to the version or file where
      // a name match was found.
      variable = variableFactory.create(
          logicalFile.getDataset().getCurrentDatasetVersion(), threddsVariable.getName(), (Set) null);

      Unit unit = unitBuilder.build(threddsVariable.getUnits());
      if (unit != null) variable.setUnits(unit);
      String description = threddsVariable.getDescription();
      if (description != null) {
        description = description.trim();
        if (!description.equals("")) variable.setDescription(description);
      } // end test desc on thredds var (maybe)
    } else {
      LOG.debug("found existing variable: " + variable.getName());
    } // end testing for pre-existing variable

    // Check for standard names
    StandardName standardName = findOrCreateStandardName(threddsVariable, vocabulary);
    if (standardName != null) {
      variable.addStandardName(standardName);
    } // end test assign standardName to version variable
    
    return variable;
  } // end findOrCreateVariable


  /**
   * Tests whether a stored variable's unit matches the THREDDS unit string. With a stored unit,
   * symbols are compared case-insensitively and a null string never matches. Without a stored
   * unit, a null string or "1" matches and any other string, including an empty one, does not.
   * Example: a stored "m" matches " M ", but a unitless variable does not match "m".
   */
  protected boolean
  unitsEqual(Variable variable, ThreddsMetadata.Variable threddsVariable)
  {
    Unit variableUnit = variable.getUnits();
    
    String symbol = threddsVariable.getUnits();
    // The trim runs after the empty check, so a whitespace-only string becomes "" and counts as a
    // unit, not as missing.
    if (symbol != null && !symbol.equals("")) symbol = symbol.trim();

    boolean result = false;

    if (variableUnit != null) {
      result = variableUnit.getSymbol().equalsIgnoreCase(symbol);
    } else if (variableUnit == null && symbol != null && symbol.equals("1")) {
      result = true;
    } else if (symbol != null) {
      result = false;
    } else {
      result = true;
    }

    return result;
  } // end unitsEqual


  // Uses vocabulary to determine the StandardNameType and then
  // uses threddsVariable.getVocabularyName() to find a possibly
  // pre-existing standard name

  private StandardName
  findOrCreateStandardName(ThreddsMetadata.Variable threddsVariable, String vocabulary)
  {
    StandardName standardName = null;
    String vocabularyName = threddsVariable.getVocabularyName();

    // The emptiness check runs before the trim, so a whitespace-only name is looked up as "".
    if (vocabularyName != null && !vocabularyName.equals("")) {
      vocabularyName = vocabularyName.trim();
      StandardNameType standardNameType;
      LOG.debug("lookup standard name: " + threddsVariable.getVocabularyName());
      // A vocabulary that maps to no type yields no standard name. The variable itself is still
      // kept.
      standardNameType = getStandardNameType(vocabulary);
      if (standardNameType != null) {
        standardName = datasetRepository.findStandardName(vocabularyName, standardNameType);
        if (standardName == null) {
          if (standardNameTypeIsExtendible(standardNameType)) {
            standardName = standardNameFactory.create(vocabularyName, standardNameType);
            LOG.debug("create new standardName: " + standardName);
          } else {
            LOG.debug("no standard name match found - cannot extend: " + vocabularyName);
          }
        } else {
          LOG.debug("found standardName: " + standardName);
        } // end test standard name
      } else {
        LOG.debug("Bad vocabulary: StandardNameType not found: " + vocabulary);
      } // end test found standard name type
    } // end test at least some vocabulary name (standard name attribute) for this variable

    return standardName;

  } // end findOrCreateStandardName


  private StandardNameType
  getStandardNameType(String vocabulary)
  {
    return StandardNameType.contains(vocabulary);

  } // end getStandardNameType


  private boolean
  standardNameTypeIsExtendible(StandardNameType standardNameType)
  {
    return false;
    
  } // end standardNameTypeIsExtendible


  private static final Log LOG = LogFactory.getLog(BasicVariableHandler.class);
  
  private DatasetRepository     datasetRepository;
  private VariableFactory       variableFactory;
  private StandardNameFactory   standardNameFactory;
  private UnitBuilder           unitBuilder;


} // end class BasicVariableHandler
