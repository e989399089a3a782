/*
 * Holds every parameter of one THREDDS catalog scan, fixed at construction. process() asks the
 * walker factory for a harvester built from those parameters and returns the PublishingResult of
 * its walk. The mediator from getMetadataIngestor is passed to the harvester, which hands it each
 * item as it is made. setMetadataIngestor must therefore be called before process, as
 * TransactionalMetadataIngestorImpl's constructor does; otherwise the harvester receives null.
 */
package eske.metadata.ingestor.impl;

import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.harvest.thredds.THREDDSWalkerFactory;
import eske.metadata.ingestor.ScanningColleague;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.activities.project.Project;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import org.springframework.util.Assert;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvDataset;

/**
 * Scans one THREDDS catalog: its datasets and files are handed to the metadata ingestor as they
 * are made, under the given parent, or under the dataset made from the given THREDDS dataset when
 * the catalog was reached through a catalog reference.
 */
public class THREDDSScanningColleague extends AbstractColleague implements ScanningColleague {

	private final PublishingOperationType operationType;
	private final InvCatalog catalog;
	private final DatasetContainer parent;
	private final InvDataset threddsParent;
	private final User initiator;
	private final OverwriteMode overwriteMode;
	private final Principal permissionPrincipal;
	private final Operation permissionOperation;
	private final Project project;
	/**
	 * Passed to the harvester unchanged; nothing in this class reads it.
	 */
	private final int numFilesToProcess;
	private final THREDDSWalkerFactory walkerFactory;

	/**
	 * Accepts a null walker factory; that case is only rejected when process runs.
	 */
	public THREDDSScanningColleague(PublishingOperationType operationType, InvCatalog catalog,
			DatasetContainer parent, InvDataset threddsParent, User initiator, OverwriteMode overwriteMode,
			Principal permissionPrincipal, Operation permissionOperation, Project project, int numFilesToProcess,
			THREDDSWalkerFactory walkerFactory) {
		this.operationType = operationType;
		this.catalog = catalog;
		this.parent = parent;
		this.threddsParent = threddsParent;
		this.initiator = initiator;
		this.overwriteMode = overwriteMode;
		this.permissionPrincipal = permissionPrincipal;
		this.permissionOperation = permissionOperation;
		this.project = project;
		this.numFilesToProcess = numFilesToProcess;
		this.walkerFactory = walkerFactory;
	}

	public PublishingResult process() {
		// Assert.notNull throws IllegalArgumentException with this message, before any harvester
		// is made.
		Assert.notNull(walkerFactory, "THREDDS publishing needs a THREDDS walker factory");
		// A new harvester is created on each call, so calling process twice walks the catalog
		// twice.
		return walkerFactory.createMetadataHarvester(operationType, catalog, parent, threddsParent, initiator,
				overwriteMode, permissionPrincipal, permissionOperation, project, numFilesToProcess,
				getMetadataIngestor()).walk();
	}
}
