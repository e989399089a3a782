<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Create a collection</h1>
<p>In <c:choose><c:when test="${not empty parentDataset}"><a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${parentDataset.identifier}"/></c:url>"><c:out value="${parentDataset.name}"/></a></c:when><c:otherwise>the gateway (top level)</c:otherwise></c:choose></p>
<c:url var="action" value="/publish/createDataset.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <form:hidden path="parentDatasetId"/>
  <p>Name<br><form:input path="datasetName" size="60"/></p>
  <p>Identifier (unique)<br><form:input path="datasetPersistentIdentifier" size="60"/></p>
  <p>Description<br><form:textarea path="datasetDescription" rows="4" cols="60"/></p>
  <input type="submit" value="Create the collection">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
