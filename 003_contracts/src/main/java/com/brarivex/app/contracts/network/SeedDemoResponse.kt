/*
 * Serializable payload pairing a distributor id and login code with string-keyed integer counts.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class SeedDemoResponse(
    val distributorId: String,
    val loginCode: String,
    val counts: Map<String, Int>,
)
