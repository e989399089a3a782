<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Comparison</h1>
<%-- column_def, fields and data are the column definitions, fields and rows of a JSON data store --%>
<div id="comparison"></div>
<script>
var columns = [<c:out value="${column_def}" escapeXml="false"/>];
var store = {<c:out value="${data}" escapeXml="false"/>};
var table = '<table><tr>';
for (var i = 0; i < columns.length; i++) table += '<th>' + columns[i].label + '</th>';
table += '</tr>';
for (var r = 0; r < store.displayData.length; r++) {
  table += '<tr>';
  for (var k = 0; k < columns.length; k++) { var v = store.displayData[r][columns[k].key]; table += '<td>' + (v === undefined ? '' : v) + '</td>'; }
  table += '</tr>';
}
document.getElementById('comparison').innerHTML = table + '</table>';
</script>
<c:url var="flip" value="/query/comparison${fn:toUpperCase(orientation)}.htm"><c:forEach items="${components}" var="component"><c:param name="component" value="${component}"/></c:forEach><c:forEach items="${criteria}" var="criterion"><c:param name="criterion" value="${criterion}"/></c:forEach><c:param name="orientation" value="${orientation}"/></c:url>
<c:url var="excel" value="/query/comparisonExcel.htm"><c:forEach items="${components}" var="component"><c:param name="component" value="${component}"/></c:forEach><c:forEach items="${criteria}" var="criterion"><c:param name="criterion" value="${criterion}"/></c:forEach></c:url>
<p><a id="flip" href="${flip}">Swap rows and columns</a> | <a href="${excel}">Text for a spreadsheet</a></p>
<noscript><p>Components: <c:forEach items="${components}" var="c"><c:out value="${c}"/> </c:forEach>; criteria: <c:forEach items="${criteria}" var="c"><c:out value="${c}"/> </c:forEach></p></noscript>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
