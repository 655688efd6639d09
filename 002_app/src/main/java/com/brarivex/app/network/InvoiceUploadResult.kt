/*
 * Holds an upload's HTTP status with an optional, nullable reason string.
 */
package com.brarivex.app.network

import io.ktor.http.HttpStatusCode

data class InvoiceUploadResult(
    val status: HttpStatusCode,
    val reason: String?,
)
