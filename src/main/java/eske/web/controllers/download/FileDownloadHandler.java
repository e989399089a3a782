package eske.web.controllers.download;

import eske.event.DownloadEvent;
import eske.event.publisher.DownloadEventPublisher;
import eske.model.metadata.dataaccess.FileAccessPoint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Streams a file straight into the response body, then publishes a download event. It returns
 * null, so no view is rendered.
 */
public class FileDownloadHandler implements FileHandler {

    private DownloadEventPublisher downloadEventPublisher;

    /**
     * Public constructor for the FileDownloadHandler
     *
     * @param downloadEventPublisher the downloadEventPublisher to publish download events
     */
    public FileDownloadHandler(DownloadEventPublisher downloadEventPublisher) {
        this.downloadEventPublisher = downloadEventPublisher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handle(HttpServletResponse response, FileAccessPoint fileAccessPoint) {
        setResponseHeaders(response, fileAccessPoint);
        streamFile(response, fileAccessPoint);

        // The event is published only after streaming returns. If streaming throws, no event is
        // sent.
        downloadEventPublisher.publishDownloadEvent(new DownloadEvent(this, fileAccessPoint));

        // Null tells the dispatcher that the response has already been written.
        return null;
    }

    /**
     * Sets some of the headers for the download.
     *
     * @param response the HttpServletResponse to set the headers on
     * @param fileAccessPoint the fileAccessPoint to retrieve the values from
     */
    void setResponseHeaders(HttpServletResponse response, FileAccessPoint fileAccessPoint) {
        response.setContentType(getFileContentType(fileAccessPoint.getFileName().toString()));
        Long fileSize = fileAccessPoint.getLogicalFile().getSize();

        try {
            // use the actual size of the file on disk
            fileSize = fileAccessPoint.getFile().length();
        } catch (MalformedURLException exception) {
            throw new RuntimeException(exception);
        } catch (URISyntaxException exception) {
            throw new RuntimeException(exception);
        }

        // setContentLength only takes an int. Larger sizes, such as 3221225472 bytes for 3 GB, are
        // sent as a raw header string instead.
        if (fileSize <= Integer.MAX_VALUE && fileSize >= 0) {
            response.setContentLength(fileSize.intValue());
        } else {
            response.addHeader("Content-Length", fileSize.toString());
        }

        // The attachment disposition makes browsers save the file rather than display it.
        response.addHeader("Content-Disposition", new StringBuilder("attachment; filename=\"")
                .append(fileAccessPoint.getFileName()).append('"').toString());
    }

    /**
     * Determines the content type of the specified file
     *
     * @param fileName the name of the file to find the content type of
     * @return data/.[extension name] of the file
     */
    String getFileContentType(String fileName) {
        String contentType = null;

        if (contentType == null) {
            // For example, "report.csv" gives "data/.csv", and a name without an extension gives
            // "data/.".
            contentType = new StringBuilder("data/.").append(FilenameUtils.getExtension(fileName)).toString();
        }

        return contentType;
    }

    /**
     * Streams the file through the webserver
     *
     * @param response the HttpServletResponse to stream the file through
     * @param fileAccessPoint the fileAccessPoint describing the file being streamed
     */
    void streamFile(HttpServletResponse response, FileAccessPoint fileAccessPoint) {
        try {
            // FileCopyUtils.copy closes both streams, so nothing can be written to the response
            // afterwards.
            FileCopyUtils.copy(new FileInputStream(fileAccessPoint.getFile()), response.getOutputStream());
        } catch (FileNotFoundException exception) {
            throw new RuntimeException(exception);
        } catch (MalformedURLException exception) {
            throw new RuntimeException(exception);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        } catch (URISyntaxException exception) {
            throw new RuntimeException(exception);
        }
    }
}
