/*
 * Shared HTTP GET plumbing for data node clients, built on Commons HttpClient. Each request gets a
 * new HttpClient with the shared timeout applied and a retry handler, and its connection is
 * released in a finally block. A response body is either read whole into a decoded string or
 * copied in chunks to a caller's stream or servlet response. Subclasses build the DataNodeClient
 * queries on top of these calls.
 */
package eske.service.datanode.impl;

import eske.service.datanode.api.DataNodeClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractDataNodeClient implements DataNodeClient {
	private Log logger = LogFactory.getLog(AbstractDataNodeClient.class);

	/**
	 * Bytes read per chunk when collecting a response into a string; a new buffer of this size is
	 * made on each call, so a change applies to the next request.
	 */
	private int inputBufferSize = 256;
	/**
	 * Chunk size in bytes for copying a response to an output stream, also allocated per call.
	 */
	private int streamBufferSize = 8196;

	/**
	 * Used for both the socket read timeout and the connect timeout; 0, the default, means no
	 * timeout.
	 */
	private int connectionTimeout = 0;
	
    public String executeGetMethodAndReturnResult(String request)
    		throws IOException, HttpException {
        HttpClient client = new HttpClient();
        applyTimeout(client);
        GetMethod method = new GetMethod(request);
        // Up to 3 retries on I/O failure; false means a request that was already sent in full is
        // not retried.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
        // A response whose Content-Type names no charset is read as UTF-8, the default of JSON.
        method.getParams().setContentCharset("UTF-8");
        InputStream is = null;

        try {
            int rc = client.executeMethod(method);
            // Any status other than 200 aborts, so a 404 gives the message "HTTP Status Code
            // returned:404".
            if (rc != HttpStatus.SC_OK)
                throw new HttpException("HTTP Status Code returned" + ":" + rc);

            byte[] buffer = new byte[inputBufferSize];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            is = method.getResponseBodyAsStream();
            int count = is.read(buffer);
            while (count != -1 && count <= inputBufferSize) {
                output.write(buffer, 0, count);
                count = is.read(buffer);
            }

            is.close();

            // The bytes are decoded all at once with the response charset, so a multibyte
            // character split across two chunks is still decoded correctly.
            return output.toString(method.getResponseCharSet());
        } finally {
            // Runs on success and on every exception, so the connection is returned even when the
            // stream was never closed.
            method.releaseConnection();
        }
    }

	public void executeGetMethodAndStreamResult(String request,
												OutputStream output)
			throws IOException, HttpException {
		HttpClient client = new HttpClient();
		applyTimeout(client);
		GetMethod method = new GetMethod(request);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
			log("method: " + method.getURI());
			int rc = client.executeMethod(method);

			if (rc != HttpStatus.SC_OK) {
				logger.error("HttpGet Error Code: " + rc);
				HttpException exception =
						new HttpException("HTTP Get returned error: " + rc);
				throw exception;
			}

			streamGetMethodResponse(method, output);

		} finally {
			method.releaseConnection();
		}
		// Reached only when no exception was thrown, since a failure leaves through the finally
		// block.
		log("done: " + method.getURI());
	}

	/**
	 * Unlike the stream variant, a non-200 status is passed on to the client with sendError and
	 * the method returns normally instead of throwing.
	 */
	public void executeGetMethodAndStreamResult(String request,
												HttpServletResponse response)
			throws IOException, HttpException {
		HttpClient client = new HttpClient();
		applyTimeout(client);
		GetMethod method = new GetMethod(request);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
			log("method: " + method.getURI());
			int rc = client.executeMethod(method);

			if (rc != HttpStatus.SC_OK) {
				logger.error("HttpGet Error Code: " + rc);
				response.sendError(rc);
				return;
			}

			streamGetMethodResponse(method,
								    response.getOutputStream());

		} finally {
			method.releaseConnection();
		}
	}

	private void streamGetMethodResponse(GetMethod method,
										 OutputStream output)
			throws IOException, HttpException {

		byte[] buffer = new byte[streamBufferSize];
		InputStream input = method.getResponseBodyAsStream();

		int count = input.read(buffer);
		while (count != -1 && count <= streamBufferSize) {
			output.write(buffer, 0, count);
			count = input.read(buffer);
		}

		input.close();
		// The caller's stream is closed here as well, so nothing can be written to it afterwards.
		output.close();
	}

	public void setTimeout(int milliseconds) {
		connectionTimeout = milliseconds;
	}

	public int getTimeout() {
		return connectionTimeout;
	}

	private void log(String s) {
		logger.debug(s);
	}

	private void applyTimeout(HttpClient client) {
		// Read on each request, so setTimeout affects only requests started after it.
		client.getParams().setSoTimeout(connectionTimeout);
		client.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	}

	public void setInputBufferSize(int size) {
		inputBufferSize = size;
	}

	public int getInputBufferSize() {
		return inputBufferSize;
	}

	public void setStreamBufferSize(int streamBufferSize) {
		this.streamBufferSize = streamBufferSize;
	}

	public int getStreamBufferSize() {
		return streamBufferSize;
	}
}
