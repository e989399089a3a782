<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Model comparison</h1>
<p id="comparisonInfo"><c:out value="${comparisonInfo}"/></p>
<c:choose>
<c:when test="${empty models}"><p>No models were chosen.</p></c:when>
<c:otherwise>
<form method="get" action="<c:url value="/query/comparisonXY.htm"/>">
  <c:forEach items="${models}" var="model"><input type="hidden" name="component" value="<c:out value="${model}"/>"></c:forEach>
  <c:forEach items="${requestScope}" var="group">
    <c:if test="${fn:endsWith(group.key, 'MD')}">
    <fieldset><legend><c:out value="${group.key}"/></legend>
      <c:forEach items="${group.value}" var="criterion">
        <label><input type="checkbox" name="<c:out value="${group.key}"/>" value="<c:out value="${criterion.key}"/>" checked="checked"><c:out value="${criterion.value}"/></label>
      </c:forEach>
    </fieldset>
    </c:if>
  </c:forEach>
  <input type="hidden" name="orientation" value="xy">
  <input type="submit" value="Compare">
</form>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
