/*
 * Turns an incoming OAI HTTP request into a JDOM element, reporting failures as servlet or OAI
 * repository exceptions.
 */
package eske.service.oai.repository.api;

import eske.service.oai.exceptions.OaiRepositoryException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public interface OaiRepositoryRequestHandler {

	Element process(HttpServletRequest request) throws ServletException, OaiRepositoryException;
}
