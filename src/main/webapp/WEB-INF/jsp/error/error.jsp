<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Reached from the dispatcher's exception resolver (exception) and from web.xml's error pages (the
     container's javax.servlet.error.* attributes, e.g. for a java.lang.Error). Plain, without the frame,
     since the failure may lie in the frame itself. --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Error</title></head>
<body>
<h1>Something went wrong</h1>
<c:set var="failure" value="${not empty exception ? exception : requestScope['javax.servlet.error.exception']}"/>
<p id="errorMessage" class="error"><c:out value="${not empty failure ? failure.message : requestScope['javax.servlet.error.message']}"/></p>
<c:if test="${not empty failure.cause}"><p id="errorCause"><c:out value="${failure.cause}"/></p></c:if>
<p><a href="<c:url value="/home.htm"/>">Home</a></p>
</body></html>
