/*
 * Holds the fixed lists of prefixed property names shown in each trackback tree section, with one
 * static getter per section. Each getter passes its names to listToSet, which returns a fresh
 * read-only set in the listed order. Repeated names collapse, so a set can be smaller than its
 * argument list. The sets overlap: esg:hasProject, for example, appears in both the basic general
 * set and the experiment set.
 */
package eske.trackback;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

class TrackbackConfig {

	/**
	 * Twenty-one distinct names. esg:hasPhysicalDomain and esg:hasTopic recur in the component
	 * set.
	 */
	static Set<String> getBasicGeneralProperties() {
		return listToSet("esg:hasVersion",
				"esg:hasPreviousVersion", "esg:hasProject",
				"esg:hasContactName",
				"esg:hasContactEmail", "esg:hasPI",
				"esg:hasDataHolder",
				"esg:hasPhysicalDomain", "esg:hasTopic",
				"esg:hasInstitution",
				"esg:hasFundingSource", "esg:hasNote",
				"esg:hasDataFormat",
				"esg:hasCalendarType",
				"esg:hasYearReleased", "esg:hasEnsembleID",
				"esg:hasNumberOfEnsembleMembers",
				"esg:hasSimulationStartDate",
				"esg:hasSimulationEndDate",
				"esg:hasSimulationStatus",
				"esg:hasPreviousSimulation");
	}

	static Set<String> getTechnicalGeneralProperties() {
		return listToSet("esg:hasLicense", "esg:hasRights",
				"esg:hasParallelizationType",
				"esg:hasCodingLanguage",
				"esg:hasConnectionType");
	}

	/**
	 * esg:hasMachineName is listed twice, so the returned set holds 11 names, not 12.
	 */
	static Set<String> getTechnicalHardwareProperties() {
		return listToSet("esg:hasMachineName",
				"esg:hasOperatingSystem",
				"esg:hasPlatform", "esg:hasProcessor",
				"esg:hasLanguageCompiler",
				"esg:hasStartTime", "esg:hasStopTime",
				"esg:hasMachineName",
				"esg:hasMaxProcessors",
				"esg:hasCoresPerProcessor",
				"esg:hasHardwareType",
				"esg:hasInterconnectType");
	}

	static Set<String> getScienceProperties() {
		return listToSet("esg:hasEquationsOfMotion",
				"esg:hasNumericalMethod",
				"esg:hasSpatialApproximation",
				"esg:hasAdvectionScheme",
				"esg:hasConservationType",
				"esg:hasConservationFixer",
				"esg:hasTimeStepping",
				"esg:hasTemporalApproximation",
				"esg:hasExplicitDiffusion",
				"esg:hasImplicitDiffusion",
				"esg:hasSpatialFilter",
				"esg:hasCoriolis", "esg:hasForcing",
				"esg:hasForcingType",
				"esg:hasDiagnosticParameter",
				"esg:hasPrognosticParameter");
	}

	/**
	 * These are tracer counterparts. esg:hasTracerTimeStep is a different name from
	 * esg:hasTimeStep in the coordinate system set.
	 */
	static Set<String> getScienceTracerProperties() {
		return listToSet("esg:hasTracerTransport",
				"esg:hasTracerAdvectionScheme",
				"esg:hasTracerConservationType",
				"esg:hasTracerConservationFixer",
				"esg:hasTracerSpatialApproximation",
				"esg:hasTracerSpatialFilter",
				"esg:hasTracerTemporalFilter",
				"esg:hasTracerTemporalApproximation",
				"esg:hasTracerTimeStepping",
				"esg:hasTracerTimeStep");
	}

	/**
	 * esg:hasProjection here also appears in getGridProperties.
	 */
	static Set<String> getScienceCoordinateSystemProperties() {
		return listToSet("esg:hasGrid",
				"esg:hasProjection", "esg:hasResolution",
				"esg:hasTimeStep",
				"esg:hasHorizontalStaggering",
				"esg:hasVerticalCoordinate",
				"esg:hasVerticalStaggering",
				"esg:hasVerticalResolution",
				"esg:hasLocationAtVerticalTop");
	}

	/**
	 * Unlike the other sets, these names use the met: prefix rather than esg:.
	 */
	static Set<String> getMetaforProperties() {
		return listToSet("met:hasOceanVerticalPhysicsMixedLayerTracersSchemeType",
				"met:hasOceanLateralPhysicsTracersOperatorOrder",
				"met:hasOceanLateralPhysicsMomentumOperatorDirection",
				"met:hasAtmosphereOrographyAndWavesOrographicGravityWavesSourceMechanisms",
				"met:hasAtmosphereTurbulenceConvectionCloudBoundaryLayerTurbulenceMethod",
				"met:hasAtmosphereTurbulenceConvectionCloudBoundaryLayerTurbulenceScheme",
				"met:hasAtmosphereDynamicalCoreTopBoundaryCondition",
				"met:hasAtmosphereRadiationAerosolTypes",
				"met:hasOceanAdvectionMomentumSchemeType",
				"met:hasOceanUpperLowerBoundariesOceanBottomBoundaryLayerType");
	}

	static Set<String> getInputProperties() {
		return listToSet("esg:hasImportState",
				"esg:hasInputDataset", "esg:hasConfigFiles");
	}

	/**
	 * A single-name set. esg:hasReference also closes the experiment set.
	 */
	static Set<String> getReferenceProperties() {
		return listToSet("esg:hasReference");
	}

	static Set<String> getOutputProperties() {
		return listToSet("esg:hasParameters",
				"esg:hasExportState");
	}

	/**
	 * Shares esg:hasContactName, esg:hasContactEmail and esg:hasProject with the basic general
	 * set, and esg:hasReference with the reference set.
	 */
	static Set<String> getExperimentProperties() {
		return listToSet("esg:hasExperimentNumber",
				"esg:hasExperimentShortName",
				"esg:hasExperiment", "esg:hasFullName",
				"esg:hasExperimentRationale",
				"esg:hasContactName",
				"esg:hasContactEmail", "esg:hasProject",
				"esg:hasEnsembleMembers",
				"esg:hasExperimentStartDate",
				"esg:hasExperimentEndDate",
				"esg:hasReference");
	}

	/**
	 * Holds the same twelve names in the same order as getTechnicalHardwareProperties, including
	 * the doubled esg:hasMachineName, so it also yields 11 entries.
	 */
	static Set<String> getComputingEnvironmentProperties() {
		return listToSet("esg:hasMachineName",
				"esg:hasOperatingSystem",
				"esg:hasPlatform", "esg:hasProcessor",
				"esg:hasLanguageCompiler",
				"esg:hasStartTime", "esg:hasStopTime",
				"esg:hasMachineName",
				"esg:hasMaxProcessors",
				"esg:hasCoresPerProcessor",
				"esg:hasHardwareType",
				"esg:hasInterconnectType");
	}

	/**
	 * esg:hasDiscretizationType is listed twice, giving 18 entries from 19 names. esg:hasTile and
	 * esg:hasMosaic are the predicates that GridTreeController handles specially.
	 */
	static Set<String> getGridProperties() {
		return listToSet("esg:hasNumDims", "esg:hasNX",
				"esg:hasNY", "esg:hasDimensionOrder",
				"esg:hasDiscretizationType",
				"esg:hasGeometryType",
				"esg:hasNorthPoleLocation",
				"esg:hasDiscretizationType",
				"esg:hasProjection", "esg:hasArea",
				"esg:hasNumberOfCells",
				"esg:hasCoordinatePoles",
				"esg:hasGridType",
				"esg:hasCongruentTiles",
				"esg:isUniform",
				"esg:isConformal", "esg:isRegular",
				"esg:hasTile", "esg:hasMosaic");
	}

	/**
	 * esg:hasChildModelComponent is the predicate for which ComponentTreeController emits linked
	 * nodes instead of leaves.
	 */
	static Set<String> getComponentProperties() {
		return listToSet("esg:hasTopic",
				"esg:hasPhysicalDomain",
				"esg:hasChildModelComponent");
	}

	/**
	 * Input-side flux names returned to FluxTreeController.
	 */
	static Set<String> getFluxProperties() {
		return listToSet("esg:hasInputUnits",
				"esg:hasInputSourceComponent",
				"esg:hasInputVariableName",
				"esg:hasInputTechnique",
				"esg:hasInputDescription",
				"esg:hasInputSpatialRegriddingMethod",
				"esg:hasInputDataSet",
				"esg:hasInputSpatialRegriddingType",
				"esg:hasInputTimeTransformationType",
				"esg:hasInputFrequency");
	}

	/**
	 * Names returned to ConformanceTreeController. All seven are distinct, so the set keeps seven
	 * entries.
	 */
	static Set<String> getConformanceProperties() {
		return listToSet("esg:hasExperimentalConformanceType",
				"esg:hasExperimentalConformanceNote",
				"esg:hasExperimentalConformanceInputBindingComponent",
				"esg:hasExperimentalConformanceInputBindingVariable",
				"esg:hasModelModificationType",
				"esg:hasModelModificationComponent",
				"esg:hasModelModificationDescription");
	}

	// read-only set that keeps the given order and drops duplicates
	private static <T> Set<T> listToSet(T... elements) {
		// A new LinkedHashSet is built on every call, so callers never share a set. The
		// unmodifiable wrapper throws UnsupportedOperationException on any add or remove.
		return Collections.unmodifiableSet(new LinkedHashSet<T>(Arrays
				.asList(elements)));
	}
}
