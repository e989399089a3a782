<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Topics</h1>
<ul id="topics">
<c:forEach items="${topics}" var="topic">
  <li><a href="<c:url value="/cadis/browse/viewTopic.htm"><c:param name="topicId" value="${topic.identifier}"/></c:url>"><c:out value="${topic.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty topics}"><p>No topics.</p></c:if>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
