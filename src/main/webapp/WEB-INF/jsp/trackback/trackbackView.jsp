<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1 id="resourceTitle"><c:out value="${resourceTitle.name}"/></h1>
<p>(<c:out value="${resourceTitle.type}"/>) <c:out value="${resourceTitle.description}"/></p>
<c:if test="${not empty componentRootInfo}"><p>Part of <a href="<c:url value="/trackback/query.htm"><c:param name="id" value="${componentRootInfo.id}"/></c:url>"><c:out value="${componentRootInfo.name}"/></a></p></c:if>
<c:if test="${not empty physicalDomain}"><p>Physical domain: <c:out value="${physicalDomain}"/></p></c:if>
<c:if test="${not empty dataLink}"><p>Data: <a href="<c:out value="${dataLink}"/>"><c:out value="${dataLink}"/></a></p></c:if>
<c:if test="${not empty ExperimentDesc}"><p>Experiment: <c:out value="${ExperimentDesc}"/></p></c:if>
<c:forEach items="BasicGeneral,TechnicalGeneral,TechnicalHardware,Science,ScienceTracer,ScienceCoordinateSystem,Metafor,Input,Reference,Experiment,ExperimentReq,Output" var="category">
  <c:set var="properties" value="${requestScope[category]}"/>
  <c:if test="${not empty properties}">
  <h2><c:out value="${category}"/></h2>
  <table class="category">
  <c:forEach items="${properties}" var="property">
    <tr><th title="<c:out value="${property.predicate.description}"/>"><c:out value="${property.predicate.name}"/></th>
        <td><c:forEach items="${property.objects}" var="object" varStatus="s">
          <c:choose>
            <c:when test="${not empty object.id}"><a href="<c:url value="/trackback/query.htm"><c:param name="id" value="${object.id}"/></c:url>"><c:out value="${object.name}"/></a></c:when>
            <c:otherwise><c:out value="${object.name}"/></c:otherwise>
          </c:choose><c:if test="${!s.last}">, </c:if>
        </c:forEach></td></tr>
  </c:forEach>
  </table>
  </c:if>
</c:forEach>
<c:if test="${not empty Datasets}">
<h2>Datasets</h2>
<ul id="datasets"><c:forEach items="${Datasets}" var="dataset"><li><c:out value="${dataset.name}"/></li></c:forEach></ul>
</c:if>
<h2>Components</h2>
<%-- The JSON trees: the child components are fetched from /trackback/componentTree.htm --%>
<ul id="componentTree"></ul>
<script>
var request = new XMLHttpRequest();
request.open('GET', '<c:url value="/trackback/componentTree.htm"><c:param name="id" value="${param.id}"/></c:url>');
request.onload = function () {
  var nodes = JSON.parse(request.responseText).ResultSet.Result, list = document.getElementById('componentTree');
  for (var i = 0; i < nodes.length; i++) { var li = document.createElement('li'); li.innerHTML = nodes[i].label; list.appendChild(li); }
};
request.send();
var grid = <c:out value="${empty Grid ? 'null' : Grid}" escapeXml="false"/>;
var conformance = <c:out value="${empty Conformance ? 'null' : Conformance}" escapeXml="false"/>;
var predicateDefinitions = <c:out value="${empty predicateDefinitions ? 'null' : predicateDefinitions}" escapeXml="false"/>;
</script>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
