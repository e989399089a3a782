<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<p class="breadcrumbs"><c:forEach items="${parentList}" var="parent"><a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${parent.identifier}"/></c:url>"><c:out value="${parent.name}"/></a> &gt; </c:forEach></p>
<h1 id="datasetName"><c:out value="${dataset.name}"/></h1>
<p id="datasetDescription"><c:out value="${dataset.description}"/></p>
<table>
  <tr><th>Identifier</th><td><c:out value="${dataset.identifierOfTypeId.persistentIdentifier}"/></td></tr>
  <tr><th>Gateway</th><td><c:out value="${dataset.gateway.name}"/></td></tr>
  <c:forEach items="${dataset.activityList}" var="activity">
  <tr><th><c:out value="${activity.activityType}"/></th><td><a href="<c:url value="/browse/viewActivity.htm"><c:param name="activityId" value="${activity.identifier}"/></c:url>"><c:out value="${activity.name}"/></a></td></tr>
  </c:forEach>
  <c:forEach items="${dataset.topics}" var="topic">
  <tr><th>Topic</th><td><c:out value="${topic.name}"/></td></tr>
  </c:forEach>
</table>
<c:if test="${not empty dataset.nestedDatasets}">
<h2>Datasets</h2>
<ul id="nestedDatasets">
<c:forEach items="${dataset.nestedDatasets}" var="nested">
  <li><a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${nested.identifier}"/></c:url>"><c:out value="${nested.name}"/></a></li>
</c:forEach>
</ul>
</c:if>
<c:set var="files" value="${dataset.currentDatasetVersion.logicalFiles}"/>
<h2>Files</h2>
<c:choose>
<c:when test="${empty files}"><p>No files.</p></c:when>
<c:otherwise>
<form method="get" action="<c:url value="/download/generateDMLScript.htm"/>">
<table id="files">
  <tr><th></th><th>Name</th><th>Size (bytes)</th></tr>
  <c:forEach items="${files}" var="file">
  <tr><td><input type="checkbox" name="logicalFileId" value="${file.identifier}" checked="checked"></td>
      <td><c:out value="${file.name}"/></td><td><c:out value="${file.size}"/></td></tr>
  </c:forEach>
</table>
<input type="submit" value="DataMover-Lite script of the chosen files">
</form>
</c:otherwise>
</c:choose>
<p>Publish (writers of the dataset):
  <a href="<c:url value="/publish/addFiles.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>">Add files</a> |
  <a href="<c:url value="/publish/uploadFiles.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>">Upload files</a> |
  <a href="<c:url value="/publish/editFilesMetadata.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>">Rename files</a> |
  <a href="<c:url value="/publish/editDatasetMetadata.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>">Edit the metadata</a> |
  <a href="<c:url value="/publish/newDataset.htm"><c:param name="parentDatasetId" value="${dataset.identifier}"/></c:url>">New dataset in it</a></p>
<p><a href="<c:url value="/browse/searchResultsDownload.htm"><c:param name="datasetURI" value="${dataset.gateway.name}:${dataset.identifierOfTypeId.persistentIdentifier}"/></c:url>">Download summary</a></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
