<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Create a project</h1>
<c:url var="action" value="/publish/root/createProject.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <p>Name<br><form:input path="name" size="60"/></p>
  <p>Description<br><form:textarea path="description" rows="4" cols="60"/></p>
  <input type="submit" value="Create the project">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
