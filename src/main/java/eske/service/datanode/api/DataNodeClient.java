/*
 * Contract for asking a data node over HTTP whether it publishes a dataset and for the identifier
 * of its parent entry, each looked up from a dataset object or its persistent identifier, with a
 * timeout in milliseconds.
 */
package eske.service.datanode.api;

import eske.model.metadata.DatasetImpl;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.httpclient.HttpException;

public interface DataNodeClient {
    public boolean hasDataset(URI baseURL, DatasetImpl dataset)
            throws IOException, HttpException;
    public boolean hasDataset(URI baseURL, String persistentIdentifier)
            throws IOException, HttpException;
    public String findParentId(URI baseURL, DatasetImpl dataset)
            throws IOException, HttpException;
    public String findParentId(URI baseURL, String persistentIdentifier)
            throws IOException, HttpException;

    public void setTimeout(int milliseconds);
    public int getTimeout();
}
