<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<div class="header">
  <strong><c:out value="${gateway.name}"/></strong> &mdash; <c:out value="${gateway.description}"/>
  | <a href="<c:url value="/home.htm"/>">Home</a>
  | <a href="<c:url value="/cadis/home.htm"/>">CADIS</a>
  | <a href="<c:url value="/query/simple.htm"/>">Search</a>
  | <a href="<c:url value="/query/facets.htm"/>">Faceted search</a>
  | <c:choose>
      <c:when test="${user.userName == 'guest'}">
        <a href="<c:url value="/security/login.htm"/>">Sign in</a>
      </c:when>
      <c:otherwise>
        Signed in as <span id="userName"><c:out value="${user.userName}"/></span>
        <c:if test="${not empty adminGroups}">(administrator of
          <c:forEach items="${adminGroups}" var="group" varStatus="s"><c:out value="${group.name}"/><c:if test="${!s.last}">, </c:if></c:forEach>)</c:if>
        <c:if test="${not empty userWorkspace}">| has a workspace</c:if>
        <c:if test="${not empty groupWorkspaces}">| <c:out value="${fn:length(groupWorkspaces)}"/> group workspaces</c:if>
        | <a href="<c:url value="/j_spring_security_logout"/>">Sign out</a>
      </c:otherwise>
    </c:choose>
</div>
