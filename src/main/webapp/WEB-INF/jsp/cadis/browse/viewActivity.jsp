<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<c:choose>
<c:when test="${empty activity}"><h1>No activity was chosen</h1></c:when>
<c:otherwise>
<h1 id="activityName"><c:out value="${activity.name}"/></h1>
<p>(<c:out value="${activity.activityType}"/>)</p>
<p id="activityDescription"><c:out value="${activity.description}"/></p>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
