<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<h1>Scheduled jobs</h1>
<p>Schedulers: <c:forEach items="${schedulers}" var="scheduler" varStatus="s"><c:out value="${scheduler.schedulerName}"/><c:if test="${!s.last}">, </c:if></c:forEach></p>
<table id="jobs">
  <tr><th>Job</th><th>Group</th><th>Class</th><th>Triggers (next fire time)</th><th></th></tr>
  <c:forEach items="${jobTriggerMap}" var="entry">
  <tr><td><c:out value="${entry.key.name}"/></td><td><c:out value="${entry.key.group}"/></td>
      <td><c:out value="${entry.key.jobClass.simpleName}"/></td>
      <td><c:forEach items="${entry.value}" var="trigger"><c:out value="${trigger.name}"/> (<fmt:formatDate value="${trigger.nextFireTime}" pattern="yyyy-MM-dd HH:mm:ss"/>)<br></c:forEach></td>
      <td><a href="<c:url value="/administration/fireJob.htm"><c:param name="jobName" value="${entry.key.name}"/><c:param name="jobGroupName" value="${entry.key.group}"/></c:url>">Run now</a></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
