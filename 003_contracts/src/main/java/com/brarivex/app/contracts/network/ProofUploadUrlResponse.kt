/*
 * Serializable reply holding an upload URL, object key, content type and expiry time.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class ProofUploadUrlResponse(
    val uploadUrl: String,
    val objectKey: String,
    val contentType: String,
    val expiresAtMillis: Long,
)
