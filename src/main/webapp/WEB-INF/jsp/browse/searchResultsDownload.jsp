<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Download summary</h1>
<c:choose>
<c:when test="${empty gatewayDownloadRows}"><p>No datasets were chosen.</p></c:when>
<c:otherwise>
<table id="gatewayDownloadRows">
  <tr><th>Gateway</th><th>Datasets</th><th>Files</th><th>Size (bytes)</th><th>File names</th></tr>
  <c:forEach items="${gatewayDownloadRows}" var="row">
  <tr><td><c:out value="${not empty row.gateway ? row.gateway.name : fn:substringBefore(row.datasets[0], ':')}"/><c:if test="${row.local}"> (this gateway)</c:if></td>
      <td><c:out value="${row.datasetCount}"/></td>
      <td><c:if test="${row.local}"><c:out value="${row.fileCount}"/></c:if></td>
      <td><c:if test="${row.local}"><c:out value="${row.datasetFileSize}"/></c:if></td>
      <td><c:out value="${row.filenamePattern}"/></td></tr>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
