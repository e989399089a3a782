/*
 * A tag that publishes the CADIS_DISCIPLINE topics as the page attribute "topics". The topics are
 * sorted by TopicComparator, and two disciplines matched by name are placed last. When a chosen
 * topic identifier is set, the topic with that UUID is also published as "chosenDiscipline". The
 * repository comes from the request's Spring web application context, and the tag body is skipped.
 */
package eske.web.tags.cadis;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.safehaus.uuid.UUID;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class DisciplineListTag extends TagSupport {
	private static final long serialVersionUID = 1L;

	private DatasetRepository datasetRepository;
	
	private String chosenTopicIdentifier;
		
	private List<Topic> topics;
	
	/**
	 * Moves the supporting data sets topic and the data management topic
	 * to the end of the sorted topic list.
	 */
	public int doStartTag() throws JspException {
		
		WebApplicationContext webApplicationContext = RequestContextUtils.getWebApplicationContext(pageContext.getRequest(), pageContext.getServletContext());
		
		datasetRepository = (DatasetRepository) webApplicationContext.getBean("hibernateDatasetRepositoryImpl");
		
		// The topics are copied into a new ArrayList, so the sort and the remove and add calls
		// below change only this list.
		topics = new ArrayList<Topic>(datasetRepository.findTopics(Taxonomy.CADIS_DISCIPLINE));
		
		Collections.sort(topics, new TopicComparator());
		
		Topic supportingDatasetsDiscipline = null;
		Topic dataManagementDiscipline = null;
		
		// Names are compared whole and without regard to case. If two topics share a name, the
		// later one in sorted order is the one kept.
		for(Iterator<Topic> tIter = topics.iterator(); tIter.hasNext(); ) {
			Topic discipline = tIter.next();
			if(discipline.getName().equalsIgnoreCase("Supporting Data Sets")) {
				supportingDatasetsDiscipline = discipline;
			}
			
			if(discipline.getName().equalsIgnoreCase("Data Management and Coordination")) {
				dataManagementDiscipline = discipline;
			}
		}
			
		// Removing a topic and adding it back puts it at the end of the list. The supporting topic
		// is moved first and the data management topic second, so data management ends up last.
		// For example, [A, Data Management and Coordination, Supporting Data Sets, Z] becomes [A,
		// Z, Supporting Data Sets, Data Management and Coordination].
		if(supportingDatasetsDiscipline != null) {
			topics.remove(supportingDatasetsDiscipline);
			topics.add(supportingDatasetsDiscipline);
		} 
		
		if(dataManagementDiscipline != null) {
			topics.remove(dataManagementDiscipline);
			topics.add(dataManagementDiscipline);	
		} 
		
		// The list is published only after the reordering, so the page sees the final order.
		pageContext.setAttribute("topics", topics);
		
		// There is no break in this loop, so the last topic with a matching identifier becomes
		// "chosenDiscipline".
		if(this.chosenTopicIdentifier != null) {
			UUID topicIdentifier = new UUID(chosenTopicIdentifier);
			for(Iterator<Topic> _topicIter = topics.iterator(); _topicIter.hasNext();) {
				Topic _topic = _topicIter.next(); 
				if(_topic.getIdentifier().equals(topicIdentifier)) {
					pageContext.setAttribute("chosenDiscipline", _topic);
				}
			}
		}
		
		return SKIP_BODY;
	}
	
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public String getChosenTopicIdentifier() {
		return chosenTopicIdentifier;
	}

	public void setChosenTopicIdentifier(String chosenTopicIdentifier) {
		this.chosenTopicIdentifier = chosenTopicIdentifier;
	}
}
