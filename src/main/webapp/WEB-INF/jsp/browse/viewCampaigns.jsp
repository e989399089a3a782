<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Projects</h1>
<ul id="campaigns">
<c:forEach items="${campaigns}" var="campaign">
  <li><a href="<c:url value="/browse/viewProject.htm"><c:param name="projectId" value="${campaign.identifier}"/></c:url>"><c:out value="${campaign.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty campaigns}"><p>No projects.</p></c:if>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
