<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>THREDDS catalog ingested</h1>
<p><c:out value="${command.threddsURI}"/> is published <c:choose><c:when test="${command.startingDatasetExists}">into
<a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${command.startingDataset.identifier}"/></c:url>"><c:out value="${command.startingDataset.name}"/></a></c:when>
<c:otherwise>for the project
<a href="<c:url value="/browse/viewProject.htm"><c:param name="projectId" value="${command.parentProject.identifier}"/></c:url>"><c:out value="${command.parentProject.name}"/></a></c:otherwise></c:choose>.</p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
