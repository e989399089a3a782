Your data transfer request ${dataTransferRequest.requestNumber!} on ${gateway.name} has ended with status ${dataTransferRequest.status!}
(${dataTransferRequest.percentComplete}% of its files staged).

The request and its files are listed at:
${url}
