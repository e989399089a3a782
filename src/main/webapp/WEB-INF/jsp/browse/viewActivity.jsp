<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1 id="activityName"><c:out value="${activity.name}"/></h1>
<p>(<c:out value="${activity.activityType}"/>)</p>
<p id="activityDescription"><c:out value="${activity.description}"/></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
