<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Harvests done</h1>
<p><a href="<c:url value="/oai/admin/getRecords.htm"/>">New harvest</a> | <a href="<c:url value="/oai/admin/jobStatus.htm"/>">Harvests running</a></p>
<table id="logs"><tr><th>Harvested</th><th>Repository</th><th>From</th><th>Until</th><th>Requested</th><th>Processed</th>
  <th>Inserted</th><th>Skipped</th><th>Deleted</th><th>Errors</th><th>Status</th></tr></table>
<script>
var data = { <c:out value="${oaiHarvestingLogs}" escapeXml="false"/> };
data.harvestingLogs.forEach(function (log) {
  var row = document.getElementById('logs').insertRow(-1);
  [log.harvestDate, log.repositoryGateway, log.fromDate || '', log.untilDate || '', log.numRecordsRequested,
   log.numRecordsProcessed, log.numRecordsInserted, log.numRecordsSkipped, log.numRecordsDeleted].forEach(function (v) {
    row.insertCell(-1).textContent = v;
  });
  var errors = row.insertCell(-1);
  if (log.errorRecords.numRecordsError > 0) {
    var a = document.createElement('a');
    a.href = '<c:url value="/oai/admin/listBadRecords.htm"/>?uuid=' + log.errorRecords.uuid;
    a.textContent = log.errorRecords.numRecordsError;
    errors.appendChild(a);
  } else {
    errors.textContent = '0';
  }
  row.insertCell(-1).textContent = log.status;
});
</script>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
