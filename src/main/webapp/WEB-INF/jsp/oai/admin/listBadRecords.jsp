<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Records that could not be harvested</h1>
<p>From <c:out value="${log.repositoryGateway.name}"/>, harvest of <c:out value="${log.dateHarvested}"/>
  (<a href="<c:url value="/oai/admin/harvestingLogs.htm"/>">all harvests</a>)</p>
<table id="records"><tr><th>Record</th><th>Error</th></tr>
<c:forEach items="${log.records}" var="record">
  <c:if test="${record.recordStatus == 'ERROR'}">
  <tr><td><c:out value="${record.recordIdentifier}"/></td><td><c:out value="${record.recordMessage}"/></td></tr>
  </c:if>
</c:forEach>
</table>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
