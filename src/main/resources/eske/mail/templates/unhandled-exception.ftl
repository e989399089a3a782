An exception was reported on ${gateway.name}.

${cause}
<#list details?keys as key>
${key}: ${details[key]!}
</#list>

${stackTrace}
