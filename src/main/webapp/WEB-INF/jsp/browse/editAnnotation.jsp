<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Edit the annotation</h1>
<p>On <c:out value="${annotation.resource.name}"/></p>
<form:form commandName="annotation" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <p>Title<br><form:input path="title" size="60"/></p>
  <p>Comment<br><form:textarea path="comment" rows="6" cols="60"/></p>
  <input type="hidden" name="annotationID" value="${annotation.identifier}">
  <input type="submit" value="Save">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
