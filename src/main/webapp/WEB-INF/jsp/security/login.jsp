<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Sign in</h1>
<c:if test="${not empty param.failed}">
  <p id="loginError" class="error"><c:out value="${sessionScope.SPRING_SECURITY_LAST_EXCEPTION.message}"/></p>
</c:if>
<form method="post" action="<c:url value="/j_spring_security_check"/>">
  <p>User name<br><input type="text" name="j_username" value="<c:out value="${sessionScope.SPRING_SECURITY_LAST_USERNAME}"/>"></p>
  <p>Password<br><input type="password" name="j_password"></p>
  <input type="submit" value="Sign in">
</form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
