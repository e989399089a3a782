<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<c:choose>
<c:when test="${empty contact}"><h1>No principal investigator was chosen</h1></c:when>
<c:otherwise>
<h1 id="contactName"><c:out value="${contact.firstName} ${contact.lastName}"/></h1>
<c:if test="${not empty contact.email}"><p><c:out value="${contact.email}"/></p></c:if>
<h2>Collections</h2>
<ul id="collections">
<c:forEach items="${collections}" var="collection">
  <li><a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${collection.identifier}"/><c:param name="contactId" value="${contact.identifier}"/></c:url>"><c:out value="${collection.name}"/></a></li>
</c:forEach>
</ul>
<c:if test="${empty collections}"><p>No collections.</p></c:if>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
