/*
 * Answers OAI-PMH requests at one URL for any HTTP method: the whole servlet request goes to the
 * repository service, which returns a JDOM document, and the controller only sets the content type
 * and writes that document to the response.
 */
package eske.web.controllers.oai.repository;

import eske.service.oai.repository.api.OaiRepositoryService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The OAI-PMH endpoint of the gateway's repository: hands each request (GET or POST) to the
 * repository service and writes the XML document it answers.
 */
@Controller("oaiRepositoryController")
public class OaiRepositoryController {

	private final OaiRepositoryService oaiRepositoryService;

	@Autowired
	public OaiRepositoryController(OaiRepositoryService oaiRepositoryService) {
		this.oaiRepositoryService = oaiRepositoryService;
	}

	@RequestMapping("/oai/repository.htm")
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		Document document = oaiRepositoryService.handleRequest(request);
		response.setContentType("text/xml;charset=UTF-8");
		// The outputter's UTF-8 must match the charset in the content type, as the bytes go
		// straight to the output stream; with the response written and void returned, Spring
		// renders no view.
		new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(document, response.getOutputStream());
	}
}
