<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Upload files into <c:out value="${dataset.name}"/></h1>
<c:choose>
<c:when test="${empty validUploadDirs}"><p>This dataset has no directory on this server that files can be uploaded to.</p></c:when>
<c:otherwise>
<form method="post" enctype="multipart/form-data" action="<c:url value="/publish/uploadFiles.htm"/>">
  <input type="hidden" name="datasetId" value="${dataset.identifier}">
  <p>Destination directory (below one of:<c:forEach items="${validUploadDirs}" var="dir"> <code><c:out value="${dir.absolutePath}"/></code></c:forEach>)<br>
     <input type="text" name="destinationDir" size="80" value="<c:out value="${destinationDir}"/>"></p>
  <p>Files<br><input type="file" name="file1"><br><input type="file" name="file2"><br><input type="file" name="file3"></p>
  <input type="submit" value="Upload and publish">
</form>
<p>The reply is <code>{}</code> once the files are published, else <code>{"error": ...}</code>.</p>
</c:otherwise>
</c:choose>
<p><a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>">Back to the dataset</a></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
