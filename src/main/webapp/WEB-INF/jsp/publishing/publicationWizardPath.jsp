<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Publish files into <c:out value="${command.dataset.name}"/>: files</h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="datasetId" value="${command.dataset.identifier}">
  <input type="hidden" name="_page" value="1">
  <p>Data path (file or directory)<br><form:input path="dataPath" size="80"/></p>
  <p>File name filter (regular expression, empty for all)<br><form:input path="fileFilter" size="40"/></p>
  <p><form:checkbox path="recursive" label="With subdirectories"/></p>
  <input type="submit" name="_target0" value="Back"> <input type="submit" name="_finish" value="Publish">
  <input type="submit" name="_cancel" value="Cancel">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
