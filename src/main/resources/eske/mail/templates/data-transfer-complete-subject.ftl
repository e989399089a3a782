[${gateway.name}] Data transfer request ${dataTransferRequest.requestNumber!} is ${dataTransferRequest.status!}
