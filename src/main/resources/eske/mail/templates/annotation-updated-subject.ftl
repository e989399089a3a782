[${gateway.name}] Annotation updated: ${annotation.title!}
