<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Gateway</title></head><body><h1>Gateway</h1></body></html>
