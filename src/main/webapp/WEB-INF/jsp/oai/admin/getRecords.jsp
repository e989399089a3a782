<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Harvest an OAI-PMH repository</h1>
<p><a href="<c:url value="/oai/admin/harvestingLogs.htm"/>">Harvests done</a> | <a href="<c:url value="/oai/admin/jobStatus.htm"/>">Harvests running</a></p>
<c:url var="action" value="/oai/admin/getRecords.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <p>Repository (last harvested)<br>
    <form:select path="selectedRepository" id="repository">
      <c:forEach items="${command.repositories}" var="repository" varStatus="s">
        <form:option value="${s.first ? '' : repository.key}"><c:out value="${repository.key}"/><c:if test="${!s.first}"> (<c:out value="${repository.value}"/>)</c:if></form:option>
      </c:forEach>
    </form:select></p>
  <p>Metadata format<br><form:input path="selectedMetadata" id="metadata" list="metadataFormats" size="20"/><datalist id="metadataFormats"></datalist></p>
  <p>Project (set)<br><form:select path="selectedProject" id="project"><form:option value="All Projects"/></form:select></p>
  <p>From <form:input path="startDate" size="10"/> <form:input path="startTime" size="9"/>
     until <form:input path="endDate" size="10"/> <form:input path="endTime" size="9"/> (yyyy/MM/dd HH:mmGMT; empty: no bound)</p>
  <p>At most <form:input path="numRecordsRequested" size="6"/> records (-1: all)</p>
  <input type="submit" value="Harvest"> <input type="submit" name="_cancel" value="Cancel">
</form:form>
<script>
// The formats and sets of the chosen repository (JSON of /oai/admin/getMetadataFormats.htm and getProjects.htm).
function fill(url, callback) {
  var request = new XMLHttpRequest();
  request.onload = function () { callback(JSON.parse(request.responseText)); };
  request.open('GET', url + '?gateway=' + encodeURIComponent(document.getElementById('repository').value));
  request.send();
}
document.getElementById('repository').onchange = function () {
  fill('<c:url value="/oai/admin/getMetadataFormats.htm"/>', function (data) {
    var list = document.getElementById('metadataFormats');
    list.innerHTML = '';
    data.metadata.forEach(function (prefix) { var o = document.createElement('option'); o.value = prefix; list.appendChild(o); });
    if (data.metadata.length > 0) { document.getElementById('metadata').value = data.metadata[0]; }
  });
  fill('<c:url value="/oai/admin/getProjects.htm"/>', function (data) {
    var select = document.getElementById('project');
    select.innerHTML = '';
    data.projects.forEach(function (p) { var o = document.createElement('option'); o.value = p.value; o.text = p.key; select.appendChild(o); });
  });
};
</script>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
