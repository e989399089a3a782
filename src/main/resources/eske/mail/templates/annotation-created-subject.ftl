[${gateway.name}] New annotation: ${annotation.title!}
