<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Not found</h1>
<p id="errorMessage" class="error"><c:out value="${exception.message}"/></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
