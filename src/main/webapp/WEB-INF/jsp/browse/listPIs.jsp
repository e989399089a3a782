<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Principal investigators</h1>
<ul id="contacts">
<c:forEach items="${contacts}" var="contact">
  <li><a href="<c:url value="/cadis/browse/viewContact.htm"><c:param name="contactId" value="${contact.identifier}"/></c:url>"><c:out value="${contact.lastName}, ${contact.firstName}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty contacts}"><p>No principal investigators.</p></c:if>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
