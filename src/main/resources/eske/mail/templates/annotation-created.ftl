A new annotation was added to ${(annotation.resource.name)!"a resource"} on ${gateway.name}.

Title: ${annotation.title!}
Date: ${annotation.timestamp?datetime}

${annotation.comment!}
