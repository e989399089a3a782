<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Edit the project <c:out value="${command.project.name}"/></h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <input type="hidden" name="projectId" value="${command.project.identifier}">
  <p>Name<br><form:input path="project.name" size="60"/></p>
  <p>Description<br><form:textarea path="project.description" rows="4" cols="60"/></p>
  <input type="submit" value="Save">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
