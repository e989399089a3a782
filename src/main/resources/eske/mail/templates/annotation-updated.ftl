An annotation of ${(annotation.resource.name)!"a resource"} on ${gateway.name} was edited.

Title: ${annotation.title!}
Date: ${annotation.timestamp?datetime}

${annotation.comment!}
