package com.brarivex.app.network

import io.ktor.http.HttpStatusCode
import java.io.IOException

/**
 * The server never answered: a gateway returned its own [status] instead of
 * a server response.
 */
class ServerUnreachableException(
    val status: HttpStatusCode,
) : IOException(
    "The server did not answer — a gateway returned ${status.value} ${status.description}.",
)
