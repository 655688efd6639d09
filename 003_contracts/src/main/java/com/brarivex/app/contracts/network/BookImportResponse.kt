/*
 * Serializable response pairing a distributor id with integer counts keyed by string.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class BookImportResponse(
    val distributorId: String,
    val counts: Map<String, Int>,
)
