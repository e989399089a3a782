<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Publish files into <c:out value="${command.dataset.name}"/>: source</h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="datasetId" value="${command.dataset.identifier}">
  <input type="hidden" name="_page" value="0">
  <p>Data node <form:select path="dataNode" items="${dataNode}"/> data source <form:select path="dataSource" items="${dataSource}"/></p>
  <input type="submit" name="_target1" value="Next"> <input type="submit" name="_cancel" value="Cancel">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
