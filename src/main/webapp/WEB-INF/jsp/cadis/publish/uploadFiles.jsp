<%-- CADIS datasets: the same upload form. --%>
<%@ include file="/WEB-INF/jsp/publish/uploadFiles.jsp" %>
