<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%@ taglib prefix="cadis" uri="/WEB-INF/tld/cadis.tld" %>
<cadis:datasetNavigation datasetBeingViewed="${dataset}"/>
<p class="breadcrumbs">
<c:if test="${not empty chosenProject}">Project <c:out value="${chosenProject.name}"/></c:if>
<c:if test="${not empty chosenDiscipline}">Discipline <c:out value="${chosenDiscipline.name}"/></c:if>
<c:if test="${not empty chosenPi}">Principal investigator <c:out value="${chosenPi.lastName}"/></c:if>
</p>
<h1 id="activityName"><c:out value="${activity.name}"/></h1>
<p>Represented by the dataset
  <a id="datasetName" href="<c:url value="/browse/viewDataset.htm"><c:param name="datasetId" value="${dataset.identifier}"/></c:url>"><c:out value="${dataset.name}"/></a></p>
<p><c:out value="${dataset.description}"/></p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
