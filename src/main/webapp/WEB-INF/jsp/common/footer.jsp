<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div class="footer">
  <c:if test="${user.userName != 'guest'}"><c:out value="${user.firstName} ${user.lastName}"/> &mdash; </c:if>
  <a href="<c:url value="/browse/viewCampaigns.htm"/>">Projects</a>
  | <a href="<c:url value="/browse/listTopics.htm"/>">Topics</a>
  | <a href="<c:url value="/browse/listPIs.htm"/>">Principal investigators</a>
</div>
