<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<meta http-equiv="refresh" content="5">
<h1>Harvests running</h1>
<p><a href="<c:url value="/oai/admin/getRecords.htm"/>">New harvest</a> | <a href="<c:url value="/oai/admin/harvestingLogs.htm"/>">Harvests done</a></p>
<table id="jobs"><tr><th>Job</th><th>Started</th><th>Status</th><th>Message</th></tr></table>
<script>
var data = { <c:out value="${jobsData}" escapeXml="false"/> };
var submitted = '<c:out value="${jobId}"/>';
data.jobs.forEach(function (job) {
  var row = document.getElementById('jobs').insertRow(-1);
  row.insertCell(-1).textContent = job.jobId + (job.jobId === submitted ? ' (yours)' : '');
  row.insertCell(-1).textContent = job.startTime;
  row.insertCell(-1).textContent = job.status;
  var message = row.insertCell(-1);
  message.textContent = job.message.message;
  if (job.message.link) {
    var a = document.createElement('a'); a.href = '${pageContext.request.contextPath}' + job.message.link; a.textContent = ' logs';
    message.appendChild(a);
  }
});
</script>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
