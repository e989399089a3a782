<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%-- The gateway's metrics (MetricsDashboardController, model dashboardSummary) and its reports. --%>
<h1>Metrics</h1>
<table id="dashboardSummary">
  <tr><th>Users</th><td id="userCount"><c:out value="${dashboardSummary.userCount}"/></td></tr>
  <tr><th>Users signed in during the last month</th><td id="recentUserCount"><c:out value="${dashboardSummary.recentUserCount}"/></td></tr>
  <tr><th>Users registered during the last month</th><td id="newUserCount"><c:out value="${dashboardSummary.newUserCount}"/></td></tr>
  <tr><th>File downloads</th><td id="fileDownloadCount"><c:out value="${dashboardSummary.fileDownloadCount}"/></td></tr>
</table>
<h2>Reports</h2>
<table id="reports">
<c:forTokens var="report" delims=","
    items="fileDownloadMonthChart,fileDownloadYearChart,fileDownloadCountMonthGraph,fileDownloadCountYearGraph,fileDownloadSumMonthGraph,fileDownloadSumYearGraph,userLoginCountMonthChart,userLoginCountMonthGraph,userLoginCountYearChart,userLoginCountYearGraph">
  <tr><td><c:out value="${report}"/></td>
    <td><a href="<c:url value="/metrics/html/${report}.htm"/>">HTML</a></td>
    <td><a href="<c:url value="/metrics/pdf/${report}.htm"/>">PDF</a></td></tr>
</c:forTokens>
</table>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
