<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<h1>Registration confirmed</h1>
<p id="confirmation">Your account is enabled; you may now <a href="<c:url value="/security/login.htm"/>">sign in</a>.</p>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
