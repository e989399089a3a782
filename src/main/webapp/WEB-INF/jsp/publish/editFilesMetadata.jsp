<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Files of <c:out value="${dataset.name}"/></h1>
<form method="post" action="<c:url value="/publish/editFilesMetadata.htm"/>">
  <input type="hidden" name="datasetId" value="${dataset.identifier}">
  <table id="files">
    <tr><th>Name</th><th>Description</th></tr>
    <c:forEach items="${dataset.currentDatasetVersion.logicalFiles}" var="file">
    <tr><td><input type="text" name="name_${file.identifier}" size="40" value="<c:out value="${file.name}"/>"></td>
        <td><input type="text" name="description_${file.identifier}" size="60" value="<c:out value="${file.description}"/>"></td></tr>
    </c:forEach>
  </table>
  <p>An empty field leaves the name or description as it is.</p>
  <input type="submit" value="Save">
</form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
