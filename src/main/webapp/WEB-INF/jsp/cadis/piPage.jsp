<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>CADIS principal investigators' map</h1>
<%-- The KML files and images are served by /cadis/getKmlData.htm?url=/<path below cadis.kml.basePath>. --%>
<c:set var="kmlBase" value="http://${command.serverName}:${command.serverPort}${pageContext.request.contextPath}/cadis/getKmlData.htm?url="/>
<form method="get" action="<c:url value="/cadis/piPage.htm"/>">
  <p>KML file or image<br><input type="text" id="kmlPath" name="url" size="60" value="<c:out value="${param.url}"/>">
  <input type="submit" value="Show"></p>
</form>
<c:if test="${not empty param.url}">
<p><a id="kmlLink" href="<c:out value="${kmlBase}${param.url}"/>"><c:out value="${param.url}"/></a></p>
</c:if>
<c:choose>
<c:when test="${empty command.mapKey}">
<p id="noMap">No Google Maps API key for <c:out value="${command.serverName}"/> (cadis.pi.mapHost, cadis.pi.mapKey): the map is not shown.</p>
</c:when>
<c:otherwise>
<div id="map" style="width: 100%; height: 500px"></div>
<script>
function initMap() {
  var map = new google.maps.Map(document.getElementById('map'), { center: { lat: 70, lng: -150 }, zoom: 3 });
  var url = '<c:out value="${param.url}"/>';
  if (/\.kml$/.test(url)) {
    new google.maps.KmlLayer({ url: '<c:out value="${kmlBase}"/>' + url, map: map });
  }
}
</script>
<script async src="https://maps.googleapis.com/maps/api/js?key=<c:out value="${command.mapKey}"/>&callback=initMap"></script>
</c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
