/*
 * Turns a servlet HTTP request into a whole JDOM response document, passing on servlet and I/O
 * failures.
 */
package eske.service.oai.repository.api;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;

public interface OaiRepositoryService {

	Document handleRequest(HttpServletRequest httpServletRequest) throws ServletException, IOException;
}
