<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Add files to <c:out value="${command.dataset.name}"/></h1>
<c:url var="action" value="/publish/addFiles.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="datasetId" value="${command.dataset.identifier}">
  <p><form:radiobutton path="locationType" value="fileSystem" label="A directory of this server"/>
     <form:radiobutton path="locationType" value="threddsCatalog" label="A THREDDS catalog (URL)"/></p>
  <p>Files location<br><form:input path="uri" size="80"/></p>
  <p><form:checkbox path="recursive" label="With its subdirectories"/></p>
  <input type="submit" value="Add the files">
</form:form>
<p>Publishing ends before the dataset's page shows.</p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
