<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Ingest a THREDDS catalog</h1>
<p><c:choose><c:when test="${command.startingDatasetExists}">Into <c:out value="${command.startingDataset.name}"/></c:when>
<c:when test="${command.parentProjectExists}">For the project <c:out value="${command.parentProject.name}"/></c:when></c:choose></p>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <c:if test="${not empty param.datasetId}"><input type="hidden" name="datasetId" value="<c:out value="${param.datasetId}"/>"></c:if>
  <c:if test="${not empty param.projectId}"><input type="hidden" name="projectId" value="<c:out value="${param.projectId}"/>"></c:if>
  <p>Catalog URL<br><form:input path="threddsURI" size="80"/></p>
  <p>Levels <form:input path="numLevels" size="4"/> files <form:input path="numFiles" size="6"/> (-1: all)</p>
  <input type="submit" value="Ingest">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
