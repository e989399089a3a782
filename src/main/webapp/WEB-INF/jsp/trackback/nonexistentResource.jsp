<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>No such resource</h1>
<p id="nonexistent">Nothing is known of <c:out value="${param.id}"/>.</p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
