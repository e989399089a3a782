<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Create a project</h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <%-- the command has no project until the name is bound --%>
  <p>Name<br><input type="text" name="project" size="60" value="<c:out value="${param.project}"/>"></p>
  <p>Description<br><textarea name="project.description" rows="4" cols="60"><c:out value="${param['project.description']}"/></textarea></p>
  <p>Data access<br><form:select path="dataProtocol" items="${command.fileAccessProtocols}"/>
     path <form:input path="dataPath" size="50"/></p>
  <p><form:checkbox path="threddsExists" label="A THREDDS catalog exists"/></p>
  <input type="submit" value="Create the project">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
