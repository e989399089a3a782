<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Faceted search</h1>
<form id="facetsForm" method="post" action="<c:url value="/query/facets.htm"/>">
  <input type="hidden" name="product" value="<c:out value="${input.product}"/>">
  <p>Text <input type="text" name="hasText" size="40" value="<c:out value="${param.hasText}"/>"></p>
  <table id="facets">
  <c:forEach items="${facets}" var="facet">
    <tr><th><c:out value="${facet.key}"/></th>
        <td><select name="<c:out value="${facet.key}"/>" onchange="refreshFacets()">
          <option value="--Any--">--Any--</option>
          <c:forEach items="${facet.value}" var="option">
          <option value="<c:out value="${option.key.value}"/>" <c:if test="${param[facet.key] == option.key.value}">selected="selected"</c:if>><c:out value="${option.value}"/></option>
          </c:forEach>
        </select></td></tr>
  </c:forEach>
  </table>
  <input type="submit" value="Search">
</form>
<script>
// Narrows each facet's options to those that still give results with the chosen ones (/query/facetsRefresh.htm).
function refreshFacets() {
  var form = document.getElementById('facetsForm');
  var query = [];
  for (var i = 0; i < form.elements.length; i++) {
    var e = form.elements[i];
    if (e.tagName == 'SELECT' || e.name == 'product') query.push(encodeURIComponent(e.name) + '=' + encodeURIComponent(e.value));
  }
  var request = new XMLHttpRequest();
  request.open('GET', '<c:url value="/query/facetsRefresh.htm"/>?' + query.join('&'));
  request.onload = function () {
    if (!request.responseText) return;
    var facets = JSON.parse(request.responseText);
    for (var key in facets) {
      var select = form.elements[key];
      if (!select || select.value != '--Any--') continue;
      select.options.length = 1;
      for (var j = 0; j < facets[key].length; j++) select.add(new Option(facets[key][j].label, facets[key][j].value));
    }
  };
  request.send();
}
</script>
<%@ include file="/WEB-INF/jsp/query/results.jspf" %>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
