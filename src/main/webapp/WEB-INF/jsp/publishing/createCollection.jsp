<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Create a collection</h1>
<form:form commandName="command" method="post">
  <form:errors path="*" cssClass="error" element="p"/>
  <c:if test="${not empty param.datasetId}"><input type="hidden" name="datasetId" value="<c:out value="${param.datasetId}"/>"></c:if>
  <c:if test="${not empty param.projectId}"><input type="hidden" name="projectId" value="<c:out value="${param.projectId}"/>"></c:if>
  <p>Name<br><input type="text" name="name" size="60"></p>
  <p>Description<br><textarea name="description" rows="4" cols="60"></textarea></p>
  <input type="submit" value="Create the collection">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
