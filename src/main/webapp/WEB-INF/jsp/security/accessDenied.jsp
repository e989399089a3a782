<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Access denied</h1>
<p id="errorMessage" class="error"><c:out value="${requestScope.SPRING_SECURITY_403_EXCEPTION.message}"/></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
