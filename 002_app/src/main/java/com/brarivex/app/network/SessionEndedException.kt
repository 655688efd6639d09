package com.brarivex.app.network

import io.ktor.http.HttpStatusCode

/**
 * The server ended the session with [status]. Deliberately not an
 * IOException, so it is not mistaken for the server being unreachable.
 */
class SessionEndedException(val status: HttpStatusCode) :
    IllegalStateException(
        "The server ended the session — ${status.value} ${status.description}.",
    )
