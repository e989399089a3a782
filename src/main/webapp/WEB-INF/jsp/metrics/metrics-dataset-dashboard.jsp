<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%-- The downloads of one dataset of a project (MetricsDatasetDashboardController, model datasetSummary; the ids are
     the request's datasetId and projectId) and the dataset's reports. --%>
<h1>Dataset metrics</h1>
<table id="datasetSummary">
  <tr><th>File downloads</th><td id="fileDownloadCount"><c:out value="${datasetSummary.fileDownloadCount}"/></td></tr>
  <tr><th>Bytes downloaded</th><td id="fileDownloadSize"><c:out value="${datasetSummary.fileDownloadSize}"/></td></tr>
</table>
<h2>Reports</h2>
<table id="reports">
<c:forTokens var="report" delims=","
    items="datasetFileDownloadMonthChart,datasetFileDownloadYearChart,datasetFileDownloadCountMonthGraph,datasetFileDownloadCountYearGraph,datasetFileDownloadSumMonthGraph,datasetFileDownloadSumYearGraph">
  <tr><td><c:out value="${report}"/></td>
    <td><a href="<c:url value="/metrics/report.htm"><c:param name="reportName" value="${report}"/><c:param name="dataset_id" value="${param.datasetId}"/></c:url>">HTML</a></td>
    <td><a href="<c:url value="/metrics/reportPdf.htm"><c:param name="reportName" value="${report}"/><c:param name="dataset_id" value="${param.datasetId}"/></c:url>">PDF</a></td></tr>
</c:forTokens>
</table>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
