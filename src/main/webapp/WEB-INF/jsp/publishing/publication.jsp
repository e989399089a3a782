<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Publish files into <c:out value="${command.dataset.name}"/></h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="datasetId" value="${command.dataset.identifier}">
  <p>Data source <form:input path="dataSource" size="10"/> data node <form:input path="dataNode" size="20"/></p>
  <p>Data path (file or directory)<br><form:input path="dataPath" size="80"/></p>
  <p>File name filter (regular expression, empty for all)<br><form:input path="fileFilter" size="40"/></p>
  <p><form:checkbox path="recursive" label="With subdirectories"/> <form:checkbox path="http" label="HTTP"/>
     <form:checkbox path="tds" label="THREDDS"/></p>
  <input type="submit" value="Publish">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
