package eske.main.xml.hessian.client;

import eske.service.xml.api.RemoteMetadataService;
import eske.utils.ApplicationSettings;

/**
 * Prints the ESG XML documents a RemoteMetadataService gives for one dataset (its hierarchy, its
 * metadata, its files) and the list of experiments.
 */
public class RemoteMetadataServiceClient {

    /** The setting that names the dataset (its persistent identifier). */
    public static final String DATASET_SETTING = "remoting.client.metadata.datasetId";

    private final RemoteMetadataService service;

    public RemoteMetadataServiceClient(RemoteMetadataService service) {
        this.service = service;
    }

    public void execute() throws Exception {
        String datasetId = ApplicationSettings.get(DATASET_SETTING);
        System.out.println(service.getDatasetHierarchy(datasetId));
        System.out.println(service.getDatasetMetadata(datasetId));
        System.out.println(service.getDatasetFiles(datasetId));
        System.out.println(service.listExperiments());
    }
}
