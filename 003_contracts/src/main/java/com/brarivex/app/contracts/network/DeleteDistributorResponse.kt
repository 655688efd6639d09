/*
 * Serializable payload for a deleted distributor; rowsRemoved maps string keys to counts, and
 * photosRemoved may be null.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class DeleteDistributorResponse(
    val distributorId: String,
    val loginCode: String,
    val name: String,
    val rowsRemoved: Map<String, Int>,
    val photosRemoved: Int?,
)
