<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<c:choose>
<c:when test="${empty topic}"><h1>No topic was chosen</h1></c:when>
<c:otherwise>
<h1 id="topicName"><c:out value="${topic.name}"/></h1>
<p>(<c:out value="${topic.type}"/>) <a href="<c:url value="/cadis/home.htm"><c:param name="topicId" value="${topic.identifier}"/></c:url>">the CADIS page of this discipline</a></p>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
