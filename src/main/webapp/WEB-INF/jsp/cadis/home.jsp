<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%@ taglib prefix="cadis" uri="/WEB-INF/tld/cadis.tld" %>
<h1>CADIS</h1>
<%-- a chosen item only when the page names one --%>
<c:choose><c:when test="${not empty param.activityId}"><cadis:aonProjectList chosenProjectIdentifier="${param.activityId}"/></c:when><c:otherwise><cadis:aonProjectList/></c:otherwise></c:choose>
<h2>Projects</h2>
<ul id="aonProjects">
<c:forEach items="${aonProjects}" var="project">
  <li><a href="<c:url value="/cadis/browse/viewActivity.htm"><c:param name="activityId" value="${project.identifier}"/></c:url>"><c:out value="${project.name}"/></a><c:if test="${project == chosenAonProject}"> (chosen)</c:if></li>
</c:forEach>
</ul>
<%-- a chosen item only when the page names one --%>
<c:choose><c:when test="${not empty param.topicId}"><cadis:disciplineList chosenTopicIdentifier="${param.topicId}"/></c:when><c:otherwise><cadis:disciplineList/></c:otherwise></c:choose>
<h2>Disciplines</h2>
<ul id="disciplines">
<c:forEach items="${topics}" var="discipline">
  <li><a href="<c:url value="/cadis/browse/viewTopic.htm"><c:param name="topicId" value="${discipline.identifier}"/></c:url>"><c:out value="${discipline.name}"/></a><c:if test="${discipline == chosenDiscipline}"> (chosen)</c:if></li>
</c:forEach>
</ul>
<h2>Discipline navigator</h2>
<p id="disciplineNavigator">
<cadis:disciplineNavigator><a href="<c:url value="/cadis/home.htm"><c:param name="topicId" value="${topic.identifier}"/></c:url>"><c:out value="${topic.name}"/></a> </cadis:disciplineNavigator>
</p>
<%-- a chosen item only when the page names one --%>
<c:choose><c:when test="${not empty param.contactId}"><cadis:piList chosenPiIdentifier="${param.contactId}"/></c:when><c:otherwise><cadis:piList/></c:otherwise></c:choose>
<h2>Principal investigators</h2>
<ul id="pis">
<c:forEach items="${pis}" var="pi">
  <li><a href="<c:url value="/cadis/browse/viewContact.htm"><c:param name="contactId" value="${pi.identifier}"/></c:url>"><c:out value="${pi.lastName}, ${pi.firstName}"/></a><c:if test="${pi == chosenPi}"> (chosen)</c:if></li>
</c:forEach>
</ul>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
