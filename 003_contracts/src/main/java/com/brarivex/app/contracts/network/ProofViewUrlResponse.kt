/*
 * Serializable reply holding a nullable view URL and its expiry time.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class ProofViewUrlResponse(
    val viewUrl: String?,
    val expiresAtMillis: Long,
)
