<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Forwarded to by the security filter chain, outside the dispatcher (no theme): plain, without the frame. The
     forward commits the response before the filter could answer 403, so the page does. --%>
<% response.setStatus(403); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Access denied</title></head>
<body>
<h1>Access denied</h1>
<p id="errorMessage" class="error"><c:out value="${requestScope.SPRING_SECURITY_403_EXCEPTION.message}"/></p>
<p><a href="<c:url value="/home.htm"/>">Home</a></p>
</body></html>
