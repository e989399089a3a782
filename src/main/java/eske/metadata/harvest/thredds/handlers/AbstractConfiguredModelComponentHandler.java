package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.curator.ModelComponent;
import eske.service.metadata.api.curator.CuratorMetadataService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

/**
 * Links the dataset of a model run to the configured model component (the simulation) of that
 * run. A dataset identified "&lt;dataset identifier start&gt;&lt;run&gt;" is the run's dataset;
 * its simulation is the model component named "&lt;simulation name start&gt;&lt;run&gt;" whose
 * identifier is "&lt;persistent identifier start&gt;&lt;run&gt;". For example, with the CCSM starts,
 * dataset "ucar.cgd.ccsm.b30.004" gets the component "CCSM run b30.004" identified
 * "model_ccsm_b30.004". A dataset that has a model component keeps it; datasets nested in a run's
 * dataset inherit its component.
 */
public abstract class AbstractConfiguredModelComponentHandler implements DatasetMetadataHandler {

	private static final Log LOG = LogFactory.getLog(AbstractConfiguredModelComponentHandler.class);

	private final CuratorMetadataService curatorMetadataService;
	private String datasetIdentifierStart;
	private String persistentIdentifierStart;
	private String simulationNameStart;

	protected AbstractConfiguredModelComponentHandler(CuratorMetadataService curatorMetadataService) {
		this.curatorMetadataService = curatorMetadataService;
	}

	public void process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult) {
		PersistentIdentifier identifier = dataset.getIdentifierOfType(IdentifierType.ID);
		if (identifier == null || identifier.getPersistentIdentifier() == null
				|| !identifier.getPersistentIdentifier().startsWith(datasetIdentifierStart)
				|| ((DatasetImpl) dataset).getModelComponent() != null) {
			return;
		}
		String run = identifier.getPersistentIdentifier().substring(datasetIdentifierStart.length());
		ModelComponent simulation = curatorMetadataService.findModelComponentByName(simulationNameStart + run);
		PersistentIdentifier simulationIdentifier = (simulation == null) ? null : simulation
				.getIdentifierOfType(IdentifierType.ID);
		if (simulationIdentifier != null
				&& (persistentIdentifierStart + run).equals(simulationIdentifier.getPersistentIdentifier())) {
			LOG.debug("Dataset " + identifier.getPersistentIdentifier() + " is the run of " + simulation.getName());
			((DatasetImpl) dataset).setModelComponent(simulation);
		} else {
			LOG.debug("No simulation for the run " + run);
		}
	}

	protected void setDatasetIdentifierStart(String datasetIdentifierStart) {
		this.datasetIdentifierStart = datasetIdentifierStart;
	}

	protected void setPersistentIdentifierStart(String persistentIdentifierStart) {
		this.persistentIdentifierStart = persistentIdentifierStart;
	}

	protected void setSimulationNameStart(String simulationNameStart) {
		this.simulationNameStart = simulationNameStart;
	}
}
