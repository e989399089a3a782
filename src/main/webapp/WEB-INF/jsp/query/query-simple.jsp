<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Search</h1>
<form method="get" action="<c:url value="/query/simple.htm"/>">
  <input type="text" name="hasText" size="40" value="<c:out value="${param.hasText}"/>">
  <input type="hidden" name="product" value="<c:out value="${input.product}"/>">
  <input type="submit" value="Search">
</form>
<%@ include file="/WEB-INF/jsp/query/results.jspf" %>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
