<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Edit <c:out value="${command.dataset.name}"/></h1>
<c:url var="action" value="/publish/editDatasetMetadata.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="datasetId" value="${command.dataset.identifier}">
  <p>Name<br><form:input path="name" size="60"/></p>
  <p>Description<br><form:textarea path="description" rows="4" cols="60"/></p>
  <p>Groups that may read it<br><form:select path="readGroups" multiple="true" items="${groups}" itemValue="name" itemLabel="name"/></p>
  <p>Groups that may write it<br><form:select path="writeGroups" multiple="true" items="${groups}" itemValue="name" itemLabel="name"/></p>
  <input type="submit" value="Save">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
