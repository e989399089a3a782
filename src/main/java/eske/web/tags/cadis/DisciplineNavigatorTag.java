/*
 * A body tag that repeats its body once for each CADIS_DISCIPLINE topic and exposes the current
 * topic as the page attribute "topic". The order of the topics is the iteration order of the
 * repository's collection. The iterator is created in doStartTag and advanced in doAfterBody, so
 * it is state shared across the body passes of one tag use. Each pass is buffered, written to the
 * enclosing writer and then cleared.
 */
package eske.web.tags.cadis;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class DisciplineNavigatorTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	
	private DatasetRepository datasetRepository;
	
	private Topic selectedTopic;
	
	private Iterator<Topic> topicIterator;
	
	public int doStartTag() throws JspException {
		// pageContext is only available once the container has set it, so the lookup happens here
		WebApplicationContext webApplicationContext = RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
		
		this.datasetRepository = (DatasetRepository) webApplicationContext.getBean("hibernateDatasetRepositoryImpl");
		
		Collection<Topic> topics = datasetRepository.findTopics(Taxonomy.CADIS_DISCIPLINE);
		
		// The iterator is kept in a field because doAfterBody continues from where doStartTag left
		// it.
		this.topicIterator = topics.iterator();
		
		int returnValue = SKIP_BODY;
		
		// An empty collection returns SKIP_BODY, so nothing is rendered and "topic" is never set.
		if(this.topicIterator.hasNext()) {
			pageContext.setAttribute("topic", topicIterator.next());
			// Returning EVAL_BODY_BUFFERED makes the container collect the body into a
			// BodyContent, which doAfterBody then writes out.
			returnValue = EVAL_BODY_BUFFERED;
		}
		
		return returnValue;
	}
	
	public int doAfterBody() throws JspException {
		int bodyResult = SKIP_BODY;
		BodyContent body = getBodyContent();
		
	    try {
	    	// getPreviousOut is the writer that encloses this tag, so each pass emits one rendered
	    	// copy of the body.
	    	body.writeOut(getPreviousOut());
	    } catch (IOException e) {
	    	// Only the message of the IOException is carried into the JspTagException.
	    	throw new JspTagException("DisciplineNavigatorTag: "+e.getMessage());
	    }

	    // The buffer is cleared so that the next pass does not write the previous topic's output
	    // again.
	    body.clearBody();
	    
	    // Take three topics as an example: doStartTag sets the first, the first two doAfterBody
	    // calls set the next topic and return EVAL_BODY_AGAIN, and the third call returns
	    // SKIP_BODY, so the body is evaluated three times.
	    if(this.topicIterator.hasNext()) {
			pageContext.setAttribute("topic", topicIterator.next());
			bodyResult = EVAL_BODY_AGAIN;
		}
	    
	    return bodyResult;
	}

	public Topic getSelectedTopic() {
		return selectedTopic;
	}

	public void setSelectedTopic(Topic currentTopic) {
		this.selectedTopic = currentTopic;
	}

	public Iterator<Topic> getTopicIterator() {
		return topicIterator;
	}

	public void setTopicIterator(Iterator<Topic> topicIterator) {
		this.topicIterator = topicIterator;
	}
}
