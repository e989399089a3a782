<%@ include file="/WEB-INF/jsp/include/top.jspf" %>
<%-- The choices are sent by identifier (enum name for data types and resolutions); the hidden _user* fields make an
     empty choice clear the field. --%>
<h1>Publish a CADIS dataset</h1>
<p>In <c:choose><c:when test="${not empty parentDataset}"><c:out value="${parentDataset.name}"/></c:when><c:otherwise>the gateway (top level)</c:otherwise></c:choose></p>
<c:url var="action" value="/cadis/publish/createDataset.htm"/>
<form:form commandName="command" method="post" action="${action}">
  <form:errors path="*" cssClass="error" element="p"/>
  <c:if test="${not empty parentDataset}"><input type="hidden" name="parentDatasetId" value="${parentDataset.identifier}"></c:if>
  <h2>Description</h2>
  <p>Title<br><form:input path="selectedDataset.name" size="80"/></p>
  <p>Description<br><form:textarea path="selectedDataset.description" rows="5" cols="80"/></p>
  <%-- a project is optional, but once chosen it can only be replaced (the command takes no "none") --%>
  <p>Project<br><c:forEach items="${command.projectList}" var="e"><form:radiobutton path="projects" value="${e.element.identifier}" label="${e.element.name}"/> </c:forEach>
    <c:if test="${empty command.projectList}">(no project you may publish in)</c:if></p>

  <h2>Keywords</h2>
  <table>
    <tr><th>Locations</th><th>Disciplines</th><th>Science keywords</th><th>ISO topics</th></tr>
    <tr>
      <td><select name="userLocations" multiple size="6"><c:forEach items="${command.locationKeywordList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userLocations" value="on"></td>
      <td><select name="userDisciplines" multiple size="6"><c:forEach items="${command.disciplineList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userDisciplines" value="on"></td>
      <td><select name="userKeywords" multiple size="6"><c:forEach items="${command.scienceKeywordList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userKeywords" value="on"></td>
      <td><select name="userTopics" multiple size="6"><c:forEach items="${command.isoTopicList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userTopics" value="on"></td>
    </tr>
    <tr><th>Platforms</th><th>Instruments</th><th>Time frequencies</th><th>Data formats</th></tr>
    <tr>
      <td><select name="userPlatforms" multiple size="6"><c:forEach items="${command.platformTypesList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userPlatforms" value="on"></td>
      <td><select name="userInstruments" multiple size="6"><c:forEach items="${command.instrumentTypeList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userInstruments" value="on"></td>
      <td><select name="userFrequencies" multiple size="6"><c:forEach items="${command.timeFrequenciesList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userFrequencies" value="on"></td>
      <td><select name="userFormats" multiple size="6"><c:forEach items="${command.distributionFormatList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.name}"/></option></c:forEach></select><input type="hidden" name="_userFormats" value="on"></td>
    </tr>
    <tr><th>Data types</th><th>Resolutions</th><th>Metadata contacts</th><th>Data center contacts</th></tr>
    <tr>
      <td><select name="userTypes" multiple size="6"><c:forEach items="${command.spatialTypesList}" var="e"><option value="${e.element}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element}"/></option></c:forEach></select><input type="hidden" name="_userTypes" value="on"></td>
      <td><select name="userResolutions" multiple size="6"><c:forEach items="${command.resolutionTypesList}" var="e"><option value="${e.element}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element}"/></option></c:forEach></select><input type="hidden" name="_userResolutions" value="on"></td>
      <td><select name="userMetadataContacts" multiple size="6"><c:forEach items="${command.metadataContactList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.firstName} ${e.element.lastName}"/></option></c:forEach></select><input type="hidden" name="_userMetadataContacts" value="on"></td>
      <td><select name="userDatacenterContacts" multiple size="6"><c:forEach items="${command.dataCenterContactList}" var="e"><option value="${e.element.identifier}"<c:if test="${e.selected}"> selected</c:if>><c:out value="${e.element.firstName} ${e.element.lastName}"/></option></c:forEach></select><input type="hidden" name="_userDatacenterContacts" value="on"></td>
    </tr>
  </table>

  <h2>Coverage</h2>
  <p>Latitude from <form:input path="minimumLatitude" size="8"/> to <form:input path="maximumLatitude" size="8"/>,
     longitude from <form:input path="minimumLongitude" size="8"/> to <form:input path="maximumLongitude" size="8"/></p>
  <%-- Each time field is sent twice, start then end ("start,end"); the year last, as it writes the time axis. --%>
  <p>From
    <select name="day"><c:forEach items="${command.startDays}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="month"><c:forEach items="${command.startMonths}" var="e" varStatus="s"><option value="${s.index}"<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="year"><c:forEach items="${command.startYears}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="hour"><c:forEach items="${command.startHours}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>:<select name="minute"><c:forEach items="${command.startMinutes}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
  to
    <select name="day"><c:forEach items="${command.endDays}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="month"><c:forEach items="${command.endMonths}" var="e" varStatus="s"><option value="${s.index}"<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="year"><c:forEach items="${command.endYears}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
    <select name="hour"><c:forEach items="${command.endHours}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>:<select name="minute"><c:forEach items="${command.endMinutes}" var="e"><option<c:if test="${e.selected}"> selected</c:if>>${e.element}</option></c:forEach></select>
  </p>

  <h2>Access</h2>
  <p>Access restrictions<br><form:input path="accessRestriction" size="80"/></p>
  <p>Use constraints<br><form:input path="useConstraints" size="80"/></p>
  <p>Data access URL<br><form:input path="dataAccessURI" size="80"/></p>
  <p>Related links<br>
    <form:input path="firstRelatedLinkURI" size="60"/> <form:select path="firstRelatedLinkType"><form:option value="" label="(type)"/><form:options items="${command.linkTypes}"/></form:select><br>
    <form:input path="secondRelatedLinkURI" size="60"/> <form:select path="secondRelatedLinkType"><form:option value="" label="(type)"/><form:options items="${command.linkTypes}"/></form:select></p>
  <input type="submit" value="Publish the dataset">
</form:form>
<%@ include file="/WEB-INF/jsp/include/bottom.jspf" %>
