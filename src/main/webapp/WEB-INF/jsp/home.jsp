<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Home</h1>
<h2>Projects</h2>
<ul id="projects">
<c:forEach items="${projects}" var="project">
  <li><a href="<c:url value="/browse/viewProject.htm"><c:param name="projectId" value="${project.identifier}"/></c:url>"><c:out value="${project.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty projects}"><p>No projects.</p></c:if>
<h2>Experiments</h2>
<ul id="experiments">
<c:forEach items="${experiments}" var="experiment">
  <li><a href="<c:url value="/browse/viewActivity.htm"><c:param name="activityId" value="${experiment.identifier}"/></c:url>"><c:out value="${experiment.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty experiments}"><p>No experiments.</p></c:if>
<h2>Topics</h2>
<ul id="topics">
<c:forEach items="${topics}" var="topic">
  <li><a href="<c:url value="/cadis/browse/viewTopic.htm"><c:param name="topicId" value="${topic.identifier}"/></c:url>"><c:out value="${topic.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty topics}"><p>No topics.</p></c:if>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
