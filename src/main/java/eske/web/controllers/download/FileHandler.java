package eske.web.controllers.download;

import eske.model.metadata.dataaccess.FileAccessPoint;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The FileHandler defines logic for generating a file streaming response.
 */
public interface FileHandler {

    /**
     * Initiates the file request handling
     *
     * @param response the HttpServletResponse to make the download available  using
     * @param fileAccessPoint the fileAccessPoint to make the download available from
     *
     * @return the ModelAndView to render, or null if the response has been handled directly
     */
    ModelAndView handle(HttpServletResponse response, FileAccessPoint fileAccessPoint);
}
