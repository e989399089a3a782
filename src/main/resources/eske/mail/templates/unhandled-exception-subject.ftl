[${gateway.name}] Unhandled exception: ${cause.class.name}
