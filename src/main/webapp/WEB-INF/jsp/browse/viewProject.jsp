<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1 id="projectName"><c:out value="${project.name}"/></h1>
<p id="projectDescription"><c:out value="${project.description}"/></p>
<c:if test="${not empty project.projectURI}"><p><a href="<c:out value="${project.projectURI}"/>"><c:out value="${project.projectURI}"/></a></p></c:if>
<c:if test="${not empty project.datasetRepresentation}"><p>Represented by the dataset
  <a href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${project.datasetRepresentation.identifier}"/></c:url>"><c:out value="${project.datasetRepresentation.name}"/></a></p></c:if>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
