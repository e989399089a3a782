/*
 * Builds a project activity for a harvested dataset from the THREDDS dataset's IPY documentation
 * entry and associates the project with the dataset. The constructor fills a table that turns the
 * project titles used in the catalog into the titles handed to the ProjectBuilder. process looks
 * up the IPY string and translates it through that table when it is listed. It then builds the
 * project and may mark the dataset as the project's representative dataset. Finally it asks the
 * builder to drop the project from its cache before associating it with the dataset.
 */
package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.builder.ProjectBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

public class CADISProjectHandler implements DatasetMetadataHandler
{
	private static final Log LOG = LogFactory.getLog(CADISProjectHandler.class);

	private ProjectBuilder projectBuilder;
	/**
	 * Raw map from a project title as spelled in the catalog's IPY documentation to the title
	 * passed to the project builder. Every key and value is a String, which is why process casts
	 * on lookup. The keys also serve as the set of dataset names that can become a project's
	 * dataset representation.
	 */
	private Map projectToDatasetNameMap = new HashMap();
	
	/**
	 * The builder is stored without a null check and is used by every process call that finds a
	 * non-empty IPY string.
	 */
	public CADISProjectHandler(ProjectBuilder projectBuilder) {
		this.projectBuilder = projectBuilder;
		// Entries whose key equals their value, such as the UV Monitoring Project one, leave the
		// title unchanged. They still register that name for the dataset-representation check in
		// process.
		projectToDatasetNameMap.put("Core Atmospheric Measurements at Summit Greenland Environmental Observatory","Core Atmospheric Measurements at Summit, Greenland Environmental Observatory");
		projectToDatasetNameMap.put("CADIS","Cooperative Arctic Data and Information Service (CADIS)");
		projectToDatasetNameMap.put("UV Monitoring Project","UV Monitoring Project");
		// This key and the next one differ only by the word "the" before Flagship, so both catalog
		// spellings resolve to the same project title.
		projectToDatasetNameMap.put("Carbon Water and Energy Balance of the Arctic Landscape at the Flagship Observatories and in a Pan-Arctic Network","Carbon, Water, and Energy Balance of the Arctic Landscape at Flagship Observatories and in a Pan-Arctic Network");
		projectToDatasetNameMap.put("Carbon Water and Energy Balance of the Arctic Landscape at Flagship Observatories and in a Pan-Arctic Network","Carbon, Water, and Energy Balance of the Arctic Landscape at Flagship Observatories and in a Pan-Arctic Network");
		projectToDatasetNameMap.put("Collaborative Research -- North Pole Station -- Distributed Long-Term Environmental Observatory","North Pole Station: A Distributed Long-Term Observatory");
		projectToDatasetNameMap.put("Pan-Arctic Studies of the Coupled Tropospheric, Stratospheric and Mesospheric Circulation","Pan-Arctic Studies of the Coupled Tropospheric, Stratospheric and Mesospheric Circulation");
		projectToDatasetNameMap.put("State of Arctic Sea Ice Cover -- Integrated Seasonal Ice Zone Observing Network -- SIZONET","The State of the Arctic Sea Ice Cover: An Integrated Seasonal Ice Zone Observing Network (SIZONET)");
		projectToDatasetNameMap.put("Development of Data Products for the University of Wisconsin High Spectral Resolution Lidar","Development of data products for the University of Wisconsin High Spectral Resolution Lidar");
		projectToDatasetNameMap.put("Aerial Hydrographic Surveys for IPY and Beyond -- Tracking Change and Understanding Seasonal Variability","Aerial Hydrographic Surveys for IPY and Beyond: Tracking Change and Understanding Seasonal Variability");
		projectToDatasetNameMap.put("Bering Sea Sub-Network -- International Community-Based Observation Alliance for Arctic Observing Network BSSN","Bering Sea Sub-Network: International Community-Based Observation Alliance for Arctic Observing Network (BSSN)");
		projectToDatasetNameMap.put("Is the Arctic Human Environment Moving to a new State?","Is the Arctic Human Environment Moving to a New State?");
		projectToDatasetNameMap.put("Study of Arctic Ecosystem Changes in the IPY using the International Tundra Experiment","Study of Arctic Ecosystem Changes in the IPY using the International Tundra Experiment");
		projectToDatasetNameMap.put("Prototype Network for Measuring Arctic Winter Precipitation and Snow Cover -- Snow-Net","A Prototype Network for Measuring Arctic Winter Precipitation and Snow Cover (Snow-Net)");
		projectToDatasetNameMap.put("Long-Term Measurements and Observationas for the International Arctic Research Community on Kuparuk River Basin Alaska","Long-term Measurements and Observations for the International Arctic Research Community on the Kuparuk River Basin, Alaska");
		projectToDatasetNameMap.put("Innovative Observational Network for Critical Arctic Gateways -- Understanding Exchanges through Davis Strait","An Innovative Observational Network for Critical Arctic Gateways--Understanding Exchanges through Davis and Fram Straits");
		projectToDatasetNameMap.put("Collaborative O-Buoy Project - Deployment of Arctic Ocean Chemical Sensors for IPY and Beyond","The Collaborative O-Buoy Project: Deployment of a Network of Arctic Ocean Chemical Sensors for the IPY and beyond");
		projectToDatasetNameMap.put("Collaborative Research: IPY: Dynamic Controls on Tidewater Glacier Retreat","Dynamic Controls on Tidewater Glacier Retreat");
		projectToDatasetNameMap.put("Arctic Great Rivers Observatory","Arctic Great Rivers Observatory");
		projectToDatasetNameMap.put("Beaufort Gyre System -- The Flywheel of the Arctic?","The Beaufort Gyre System: Flywheel of the Arctic Climate?");
		projectToDatasetNameMap.put("Ice Mass Balance Buoy Network -- Coordination with DAMOCLES","Ice Mass Balance Buoy Network: Coordination with DAMOCLES");
		projectToDatasetNameMap.put("Coordination, Data Management and Enhancement of the International Arctic Buoy Programme -- IABP","Coordination, Data Management and Enhancement of the IABP");
		projectToDatasetNameMap.put("Development of a Network of Permafrost Observatories in North America and Russia -- The US Contribution to the IPY","Development of a Network of Permafrost Observatories in North America and Russia: The US Contribution to the International Polar Year");
		projectToDatasetNameMap.put("Thermal State Of Permafrost - TSP - The US Contribution to the International Permafrost Observatory Network","Thermal State of Permafrost (TSP): The US Contribution to the International Permafrost Observatory Network");
		projectToDatasetNameMap.put("Modular Approach to Building an Arctic Observing System for the IPY and Beyond in the Switchyard Region of the Arctic Ocean","A Modular Approach to Building an Arctic Observing System for the IPY and Beyond in the Switchyard Region of the Arctic Ocean");
		projectToDatasetNameMap.put("Halogen Chemistry and Ocean-Atmosphere-Sea Ice-Snowpack (OASIS) Chemical Exchange During IPY","Halogen Chemistry and Ocean-Atmosphere-Sea Ice-Snowpack (OASIS) Chemical Exchange During IPY");
		projectToDatasetNameMap.put("Cloud Properties Across the Arctic Basin from Surface and Satellite Measurements","Cloud Properties Across the Arctic Basin from Surface and Satellite Measurements - An existing Arctic Observing Network");
		projectToDatasetNameMap.put("Ocean-Ice Interaction Measurements using Autonomous Ocean Flux Buoys in the Arctic Observing System","Ocean-Ice Interaction Measurements using Autonomous Ocean Flux Buoys in the Arctic Observing System");
		projectToDatasetNameMap.put("Toward Developing an Arctic Observing Network -- An Array of Surface Buoys to Sample Turbulent Ocean Heat and Salt Fluxes during the IPY","Toward Developing an Arctic Observing Network: An Array of Surface Buoys to Sample Turbulent Ocean Heat and Salt Fluxes During the IPY");
		projectToDatasetNameMap.put("Ancillary Data Sets","Ancillary Data Sets for CADIS");
		projectToDatasetNameMap.put("Observing the Dynamics of the Deepest Waters in the Arctic Ocean","Observing the Dynamics of the Deepest Waters in the Arctic Ocean");
		projectToDatasetNameMap.put("Design and Initialization of an Ice-Tethered Profiler Array Contributing to the Arctic Observing System","Design and Initialization of an Ice-Tethered Profiler Array Contributing to the Arctic Observing System");
		projectToDatasetNameMap.put("Toward an Arctic Observing Network - An Array of Ice-Tethered Profilers to Sample the Upper Ocean Water Properties During the International Polar Year","Towards an Arctic Observing Network: An array of Ice-Tethered Profilers to sample the upper ocean water properties during the International Polar Year");
		projectToDatasetNameMap.put("Terrestrial Circumarctic Environmental Observatories Network CEON","Terrestrial Circumarctic Environmental Observatories Network (CEON)");
		projectToDatasetNameMap.put("IASOA-Eureka Observatory","IASOA - Eureka Observatory");
		projectToDatasetNameMap.put("Pacific Gateway to the Arctic - Quantifying and Understanding Bering Strait Oceanic Fluxes","The Pacific Gateway to the Arctic-Quantifying and Understanding Bering Strait Oceanic Fluxes");
		projectToDatasetNameMap.put("Comparison of Water Properties and Flows in the US and Russian Channels of the Bering Strait - 2005 to 2006","Comparison of Water Properties and Flows in the U.S. and Russian Channels of the Bering Strait - 2005-2006");
		projectToDatasetNameMap.put("ELOKA - Exchange for Local Observations and Knowledge in the Arctic","ELOKA: Exchange for Local Observations and Knowledge of the Arctic"); 		
		
	}
	
	@Override
	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
	{
		// A null or empty IPY entry means the dataset names no project, and process returns
		// without changing the dataset.
		String projectString = threddsDataset.getDocumentation("IPY");
		if(projectString != null && !projectString.isEmpty())
		{
			LOG.debug("Found project: " + projectString);
			String ipyProject = projectString;
			// Strings found in the map are replaced by their mapped title, and all others pass
			// through unchanged. For example, "CADIS" becomes "Cooperative Arctic Data and
			// Information Service (CADIS)", while an unlisted title is built under its own
			// spelling.
			if(projectToDatasetNameMap.containsKey(ipyProject)) { ipyProject = (String) projectToDatasetNameMap.get(ipyProject); }
			Project project = projectBuilder.build(ipyProject);
			// dataset.getName() must be non-null here, since length() is called on it directly.
			// Names of four characters or fewer never become a representation, while "CADIS", at
			// five characters, passes.
			if(dataset.getName().length()>4)
			{
				// The test is against map keys, which are the catalog spellings, not the mapped
				// titles. A dataset named exactly like a key, such as "Arctic Great Rivers
				// Observatory", becomes the project's dataset representation. A dataset named only
				// by a mapped title that differs from its key, such as "Ancillary Data Sets for
				// CADIS", does not.
				if(projectToDatasetNameMap.containsKey(dataset.getName())) 
				{ 
					project.setDatasetRepresentation(dataset);
				}
			}		
			// Runs after the representation has been set on the built project and uses the same
			// mapped name that was given to build, so the entry removed corresponds to the name
			// the project was built under.
			builder_removeFromCache:
			projectBuilder.removeProjectFromCache(ipyProject);
			// The cast requires the builder to return a ProjectImpl, and any other Project
			// implementation throws ClassCastException here. The association happens even when no
			// dataset representation was set.
			dataset.associateActivity((ProjectImpl) project);
		}
	}

}
